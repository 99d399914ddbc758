package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * 数据签章验证参数: the data and the SES signature over it, both Base64; dataType as at signing
 */
@Data
public class VerifyDataParam extends BaseVerifyFrom {
    private String data;
    private String signedData;
    private Integer dataType;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (StringUtils.isEmpty(data)) {
            throw new Exception("参数data不能为空");
        }
        if (StringUtils.isEmpty(signedData)) {
            throw new Exception("参数signedData不能为空");
        }
    }
}
