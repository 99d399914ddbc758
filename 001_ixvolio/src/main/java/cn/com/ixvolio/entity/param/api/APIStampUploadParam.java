/*
 * Parameters of the signed API call that uploads a holder certificate and a seal image for audit.
 * verifyParams adds required-field checks for cert and stampImage on top of the base checks.
 */
package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * @Description: 上传持章人证书和印章图片, 生成待审核的电子印章
 */
@Data
public class APIStampUploadParam extends BaseVerifyFrom {
    //持章人证书
    private String cert;
    //0.国标 1.国密
    private Integer standard;
    private String vid;
    //印章图片(base64)
    private String stampImage;
    private String stampImageType;
    private Integer stampWidth;
    private Integer stampHeight;
    //有效期单位 y/m/w/d
    private String intervalUnit;
    private Integer intervalValue;
    private Integer sealType;
    private String aliasName;
    private String description;

    @Override
    protected void verifyParams() throws Exception {
        // The base-class checks run first, so their errors take precedence over the two field
        // checks below.
        super.verifyParams();
        if (StringUtils.isEmpty(cert)) {
            throw new Exception("参数cert不能为空");
        }
        if (StringUtils.isEmpty(stampImage)) {
            throw new Exception("参数stampImage不能为空");
        }
    }
}
