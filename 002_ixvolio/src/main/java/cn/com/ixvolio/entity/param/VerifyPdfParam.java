/*
 * Request to verify a signed PDF sent as Base64; verifyParams runs the base checks first, then
 * refuses an empty pdf.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * PDF签章验证参数: the signed PDF in Base64
 */
@Data
public class VerifyPdfParam extends BaseVerifyFrom {
    private String pdf;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (StringUtils.isEmpty(pdf)) {
            throw new Exception("参数pdf不能为空");
        }
    }
}
