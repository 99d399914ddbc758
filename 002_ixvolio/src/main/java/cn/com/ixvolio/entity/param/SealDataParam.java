/*
 * Carries seal request values and extends the parent's validation so that crt and stampId must
 * both be present.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

@Data
public class SealDataParam extends BaseVerifyFrom {
    private String data;
    private Integer dataType;
    private String crt;
    private String stampId;

    @Override
    protected void verifyParams() throws Exception {
        // Parent checks run first, so their failures surface before these; StringUtils.isEmpty
        // treats null and "" alike as missing.
        super.verifyParams();
        if (StringUtils.isEmpty(crt)) {
            throw new Exception("签名证书不能为空");
        }
        if (StringUtils.isEmpty(stampId)) {
            throw new Exception("印章id不能为空");
        }
    }
}
