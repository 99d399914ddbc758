/*
 * verify first runs verifyParams, which subclasses can override to check their own fields, and
 * then rebuilds the sign from the fields of the runtime class and each of its superclasses up to
 * Object. It throws when the rebuilt value differs from the sign that was sent.
 */
package cn.com.ixvolio.entity.param;

import cn.com.ixvolio.util.ParamsSignUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * A request signed with an appKey's secret: sign is ParamsSignUtils.sign over every other non-null
 * field, by name.
 */
@Data
public class BaseVerifyFrom {
    private String appKey;
    private String sign;

    protected void verifyParams() throws Exception {
        if (StringUtils.isEmpty(appKey)) {
            throw new Exception("参数appKey不能为空");
        }
        if (StringUtils.isEmpty(sign)) {
            throw new Exception("参数sign不能为空");
        }
    }

    public void verify(String appSecret) throws Exception {
        verifyParams();
        TreeMap<String, String> params = new TreeMap<>();
        // Starts at the runtime class and climbs, so a subclass field and appKey here are both
        // signed. If a subclass and this class share a field name, the superclass value is read
        // last and wins in the map.
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields are skipped, so constants never enter the digest. sign is skipped
                // because it is the value being checked.
                if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("sign")) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                // A null field is left out, so an optional parameter that was not sent does not
                // change the sign. Other values go in by toString, so an Integer 5 signs as "5".
                if (value != null) {
                    params.put(field.getName(), value.toString());
                }
            }
        }
        if (!ParamsSignUtils.sign(appSecret, params).equals(sign)) {
            throw new Exception("签名验证失败");
        }
    }
}
