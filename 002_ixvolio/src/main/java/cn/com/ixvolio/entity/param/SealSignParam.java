package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * PDF签章参数: the pdfId of the prepared PDF and the client's signature over its toSign
 */
@Data
public class SealSignParam extends BaseVerifyFrom {
    private Integer pdfId;
    private String signature;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (pdfId == null) {
            throw new Exception("参数pdfId不能为空");
        }
        if (StringUtils.isEmpty(signature)) {
            throw new Exception("签名值不能为空");
        }
    }
}
