/*
 * Carries a certificate fingerprint, an unchecked stamp id, paging fields and gm for a stamp
 * query, and requires fingerprint beyond the inherited checks; main prints a signed sample
 * request.
 */
package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;
import cn.com.ixvolio.util.ParamsSignUtils;

import java.util.TreeMap;

import lombok.Data;
import org.codehaus.jackson.map.ObjectMapper;

@Data
public class APIStampParam extends BaseVerifyFrom {

    /**
     * 证书指纹ID
     */
    private String fingerprint;
    /**
     * 印模ID
     */
    private String stampId;
    /**
     * 每页数量
     */
    private Long size;
    /**
     * 第几页
     */
    private Long current;

    private Integer gm;

    @Override
    protected void verifyParams() throws Exception{
        super.verifyParams();
        // Only null is rejected here, so an empty fingerprint passes, unlike the stampId check in
        // the delete parameter.
        if(fingerprint==null){
            throw new Exception("参数fingerprint不能为空");
        }
    }

    public static void main(String[] args) throws Exception {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("appKey", "YOUR_APP_KEY");
        param.put("fingerprint", "6CCF2CE8E1CB6C66305EC1C3B69F473164AEB958");
        // Paging values go in as strings because the map, and so the signed input, holds only
        // strings.
        param.put("size", "1");
        param.put("current", "1");
        String sign = ParamsSignUtils.sign("YOUR_APP_SECRET", param);
        param.put("sign", sign);
        ObjectMapper objectMapper = new ObjectMapper();
        String res = objectMapper.writeValueAsString(param);
        System.out.println(res);

    }
}
