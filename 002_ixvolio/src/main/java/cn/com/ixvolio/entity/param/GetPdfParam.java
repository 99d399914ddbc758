/*
 * Request parameters that name a PDF by pdfid and type, checked on top of the BaseVerifyFrom
 * checks.
 */
package cn.com.ixvolio.entity.param;

import cn.com.ixvolio.util.ParamsSignUtils;

import java.util.TreeMap;

import lombok.Data;

/**
 * 获取pdf公共参数
 */
@Data
public class GetPdfParam extends BaseVerifyFrom {
    private Integer pdfid;
    private Integer type;

    @Override
    protected void verifyParams() throws Exception {
        // The inherited checks run first, so their failures take precedence over the null checks
        // below.
        super.verifyParams();
        if (pdfid == null) {
            throw new Exception("参数pdfid不能为空");
        }
        if (type == null) {
            throw new Exception("参数type不能为空");
        }
    }
    /**
     * Prints a sample parameter map signed with ParamsSignUtils.clientSign; sign is computed
     * before it is inserted.
     */
    public static void main(String[] args) throws Exception {
        String appSecret = "YOUR_APP_SECRET";
        String appKey = "YOUR_APP_KEY";
        TreeMap<String, String> param = new TreeMap<>();
        param.put("appKey", appKey);
        param.put("pdfid", "38");
        param.put("type", "0");
        String sign = ParamsSignUtils.clientSign(appSecret, param);
        param.put("sign", sign);
        System.out.println(param);
    }
}
