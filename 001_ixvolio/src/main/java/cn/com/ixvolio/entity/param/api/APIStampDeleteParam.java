/*
 * Carries the stamp id for a delete request and adds a non-empty stampId check after the inherited
 * verification; main builds a signed sample request and prints it as JSON.
 */
package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;
import cn.com.ixvolio.util.ParamsSignUtils;

import java.util.TreeMap;

import lombok.Data;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.StringUtils;

@Data
public class APIStampDeleteParam extends BaseVerifyFrom {

    /**
     * 印模id
     */
    private String stampId;

    @Override
    protected void verifyParams() throws Exception{
        super.verifyParams();
        // StringUtils.isEmpty rejects both a null and an empty stampId.
        if(StringUtils.isEmpty(stampId)){
            throw new Exception("参数stampId不能为空");
        }
    }

    //测试
    public static void main(String[] args) throws Exception {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("stampId", "1ee9af2c25144c67910b27e6b0b79f0a");
        param.put("appKey", "YOUR_APP_KEY");
        String sign = ParamsSignUtils.sign("YOUR_APP_SECRET", param);
        // The sign is computed before it is put into the map, so it never covers itself.
        param.put("sign", sign);
        ObjectMapper objectMapper = new ObjectMapper();
        String res = objectMapper.writeValueAsString(param);
        System.out.println(res);
    }
}
