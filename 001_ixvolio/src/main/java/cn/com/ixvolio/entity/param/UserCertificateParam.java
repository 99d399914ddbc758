/*
 * Lombok data holder for certificate input given as strings, as a PFX upload with password, or as
 * PEM uploads, with generated accessors and equality.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.web.multipart.MultipartFile;

@Data
@ToString
@EqualsAndHashCode
public class UserCertificateParam {

    private int type;

    private int projectId;
    private int projectSubId;

    private String cert;
    private String privateKey;
    /**
     * Spring multipart upload that stays null unless it is set.
     */
    private MultipartFile pfxFile;
    private String pfxPassword;
    private MultipartFile pemFile;
    private MultipartFile pemKeyFile;

    private String pin;

}
