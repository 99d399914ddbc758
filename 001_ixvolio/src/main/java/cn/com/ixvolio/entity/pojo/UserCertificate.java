/*
 * Maps a row of tb_certificate and builds one from an X509Certificate, filling the subject,
 * issuer, common name, hex serial, validity window, Base64 DER encoding and SHA1 fingerprint. The
 * holder, status, project, private key and creator fields stay unset for the caller to fill, and
 * the private key is kept out of toString.
 */
package cn.com.ixvolio.entity.pojo;

import cn.com.ixvolio.jcee.common.impl.utils.DNStringUtil;
import cn.com.ixvolio.jcee.utils.CertificateUtil;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.spongycastle.util.encoders.Base64;

@ToString
@Data  //生成getter、setter 等一系列方法
@EqualsAndHashCode(callSuper = false)
@TableName("tb_certificate")
public class UserCertificate extends Base{

    /**
     * 持证人标识
     */
    private String holderId;
    /**
     * 状态
     */
    private int status;
    /**
     * 证书通用名(CN)
     */
    private String cn;
    /**
     * 证书所有者信息
     */
    private String subject;
    /**
     * 证书颁发机构
     */
    private String issuer;
    /**
     * 证书序列号（hex）
     */
    private String serial;
    /**
     * 有效期起始时间
     */
    private Timestamp notBefore;
    /**
     * 有效期截止时间
     */
    private Timestamp notAfter;
    /**
     * sha1证书指纹
     */
    private String fingerprint;
    /**
     * 证书base64串
     */
    private String certificate;
    /**
     * 用户项目编号
     */
    private Integer projectId;
    /**
     * 上级项目编号
     */
    private Integer parentProjectId;
    /**
     * 私钥
     */
    @ToString.Exclude
    private String privk;
    /**
     * 创建人
     */
    private Integer createBy;


    /**
     * subject中提取common name字段
     */
    private static String getCommonName(String subject) {
        // Parses the distinguished name into a map and reads its CN entry, so a subject without CN
        // gives null.
        Map subjectMap = DNStringUtil.getMapFromDN(subject);
        return (String) subjectMap.get("CN");
    }

    /**
     * 解析证书信息
     */
    public static UserCertificate transferToCertificateModel(X509Certificate holder) throws CertificateException, IOException {

        UserCertificate cm = new UserCertificate();
        //用户证书信息
        cm.setSubject(holder.getSubjectDN().toString());
        cm.setIssuer(holder.getIssuerX500Principal().toString());
        // The common name is read back from the subject set just above, so that setter must run
        // first.
        cm.setCn(getCommonName(cm.getSubject()));
        // Radix 16 gives lowercase hex with no leading zeros, so serial 255 is stored as "ff".
        cm.setSerial(holder.getSerialNumber().toString(16));
        cm.setNotBefore(new Timestamp(holder.getNotBefore().getTime()));
        cm.setNotAfter(new Timestamp(holder.getNotAfter().getTime()));
        // Stores the certificate's DER encoding as Base64.
        cm.setCertificate(Base64.toBase64String(holder.getEncoded()));
        cm.setFingerprint(CertificateUtil.getFingerprint(holder, "SHA1"));

        return cm;
    }

}
