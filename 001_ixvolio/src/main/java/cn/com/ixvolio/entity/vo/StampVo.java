/*
 * Stamp data paired with one UserCertificate object; Lombok @Data supplies the accessors.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import lombok.Data;

@Data
public class StampVo extends Stamp {

    private UserCertificate userCertificate;

}
