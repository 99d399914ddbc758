/*
 * Flat holder for one certificate record: identifiers, the encoded certificate, issuer and
 * subject, validity window, key size and type, signing algorithm, V2X and CRL fields, and signing
 * and encryption key pairs with flags for whether each private key is present. Lombok @Data builds
 * its accessors, equals, hashCode and toString from these fields.
 */
package cn.com.ixvolio.entity.vo;

import java.sql.Timestamp;

import lombok.Data;

/**
 * hasPrivk and hasEncPrivk are primitive boolean, so Lombok names their getters isHasPrivk and
 * isHasEncPrivk and they start false. The boxed Integer flags, such as isCA with getter getIsCA,
 * start null instead.
 */
@Data
public class HostcstoreVo {
    private String id;

    /**
     * 证书id
     */
    private String certId;

    /**
     * 证书序列号
     */
    private String serial;

    /**
     * 证书
     */
    private String crt;

    /**
     * 颁发机构
     */
    private String issuer;

    /**
     * 用户主题
     */
    private String subject;

    /**
     * 有效起始时间
     */
    private Timestamp notBefore;

    /**
     * 有效结束时间
     */
    private Timestamp notAfter;

    /**
     * 证书公钥尺寸
     */
    private Integer keysize;

    /**
     * 证书公钥类型
     */
    private Integer keytype;

    /**
     * 证书摘要
     */
    private String thumbnail;

    /**
     * 证书类型
     */
    private Integer certType;

    /**
     * 是否为CA证书
     */
    private Integer isCA;

    /**
     * 公钥
     */
    private String publicKey;

    /**
     * 私钥
     */
    private String privk;

    /**
     * 签名算法
     */
    private String algo;

    /**
     * v2x证书类型
     */
    private Integer v2xType;

    /**
     * 上级cracaid
     */
    private String cracaid;

    /**
     * crl序列号
     */
    private Integer crlSeries;

    /**
     * 用户标识
     */
    private String subjectKey;

    /**
     * 上级标识
     */
    private String issueKey;

    /**
     * 签名引擎类型
     */
    private Integer engine;

    /**
     * 是否存在私钥
     */
    private boolean hasPrivk;

    /**
     * 加密密钥对私钥
     */
    private String encPrivk;

    /**
     * 加密密钥对公钥
     */
    private String encPublicKey;

    /**
     * 是否存在加密私钥
     */
    private boolean hasEncPrivk;

}
