package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * 生成二维码参数: the SM4-encrypted PDF and the size of the QR code image
 */
@Data
public class GenQcodeParam extends BaseVerifyFrom {
    private String pdf;
    private Integer width;
    private Integer height;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (StringUtils.isEmpty(pdf)) {
            throw new Exception("参数pdf不能为空");
        }
        if (width == null || height == null) {
            throw new Exception("参数width和height不能为空");
        }
    }
}
