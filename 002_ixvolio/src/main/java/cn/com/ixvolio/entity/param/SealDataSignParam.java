package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * 数据签章参数: the sealId of the prepared data and the client's signature over its tosign
 */
@Data
public class SealDataSignParam extends BaseVerifyFrom {
    private Integer sealId;
    private String signature;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (sealId == null) {
            throw new Exception("参数sealId不能为空");
        }
        if (StringUtils.isEmpty(signature)) {
            throw new Exception("签名值不能为空");
        }
    }
}
