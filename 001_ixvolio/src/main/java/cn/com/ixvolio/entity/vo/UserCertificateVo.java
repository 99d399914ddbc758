/*
 * UserCertificate data extended with two Project references; Lombok generates the accessors.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import lombok.Data;

@Data
public class UserCertificateVo extends UserCertificate {

    private Project project;

    private Project parentProject;

    /**
     * A primitive int, so an unset count reads 0, not null.
     */
    private int stampCount;

}
