/*
 * Implements the seal-signature contract with ASN.1 seal structures (SESeal, TBS_Sign,
 * SES_Signature). Creation first checks the signer certificate remotely and against the seal. It
 * then DER-encodes a to-be-signed record holding the seal, the current time and the data digest,
 * and returns that record's digest for an outside signer. createSignatureData takes the record and
 * the returned signature, checks the signature and packs record, certificate, signature and
 * algorithm OID into DER. Verification reverses this. It checks the signature, the seal's first
 * certificate, the remote seal and certificate status, the signing time against certificate and
 * seal validity, an optional CRL, and last the data digest. The data flag must be the same at
 * creation and verification: null or 1 means the data is hashed here, any other value means a
 * ready digest.
 */
package cn.com.ixvolio.entity.ses;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.vo.SESSignVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.seal.GBT38540.SES_Header;
import cn.com.ixvolio.seal.GBT38540.SES_Signature;
import cn.com.ixvolio.seal.GBT38540.SESeal;
import cn.com.ixvolio.seal.GBT38540.TBS_Sign;
import cn.com.ixvolio.util.CrtVerifyUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SESSignatureGBT extends SESSignature {

    @Override
    public SESSignVo createToSignData(Stamp stamp,String seal,String sealCert,String data, Integer dataType) throws Exception {
        // Decodes the Base64 text and delegates to the byte overload, passing the data flag
        // through unchanged.
        return createToSignData(stamp,seal, sealCert, Base64.decodeBase64(data),dataType);
    }


    public SESSignVo createToSignData(Stamp stamp,String seal,String sealCert,byte[] plainData, Integer dataType) throws Exception {
        //步骤1: 解析电子印章
        SESeal seSeal = SESeal.getInstance(Base64.decodeBase64(seal));
        //步骤2：验证签章者证书有效性
        Result result =  checkStampCert(stamp.getUrl(),stamp.getKid(),stamp.getPin(),sealCert);
        // Any nonzero code from the remote certificate check stops creation; verification
        // tolerates some of these failures.
        if (result.getCode() !=0){
            throw  new  Exception("签章者证书有效性验证失败 "+result.getMsg());
        }
        X509Certificate  x509Certificate =   CertificateConverter.fromBase64(sealCert);
        String keyAlgorithm = x509Certificate.getPublicKey().getAlgorithm();
        // Only the first certificate in the seal's list is compared, byte for byte, with the DER
        // encoding of sealCert.
        byte[]  certInStamp  =  seSeal.geteSealInfo().getProperty().getCertList().getCerts().get(0).getOctets();
        if( !Arrays.equals(certInStamp,x509Certificate.getEncoded())){
            throw  new  Exception("签章者证书不在电子印章的证书列表中");
        }

        byte[] dataDigest ;
        // Example: with flag 1 and an RSA key, the 20-byte SHA-1 of the data is stored. With flag
        // 0 the bytes are stored as given, so they must already be a digest.
        if(dataType == null || dataType == 1) {
            dataDigest    = digest(keyAlgorithm, plainData);
        }else{
            dataDigest    = plainData;
        }
        // The signing time comes from the local clock. The property info records plainData's
        // length, which is the digest length when a digest was passed.
        TBS_Sign toSign = new TBS_Sign()
                .setVersion(SES_Header.V4)
                .setEseal(seSeal)
                .setTimeInfo(new ASN1GeneralizedTime(new Date()))
                .setDataHash(dataDigest)
                .setPropertyInfo(""+plainData.length);
        byte[] toSignBytes =    toSign.getEncoded("DER");
        // The returned digest covers exactly these DER bytes; for non-RSA keys it is the ID-bound
        // SM3 hash tied to the signer certificate.
        byte[] toSignDigest =  digestWithId(keyAlgorithm,x509Certificate,toSignBytes);
        SESSignVo  vo = new SESSignVo();
        vo.setToSign(toSignBytes);
        vo.setToSignDigest(toSignDigest);
        // The label tells the outside signer which scheme fits the returned digest.
        if (keyAlgorithm.equals("RSA")){
            vo.setHashAlgo("sha1");
        }else{
            vo.setHashAlgo("ecdsa-sm2-with-sm3");
        }
        return vo;
    }


    @Override
    public byte[] createSignatureData(String toSignData, String sealCert, String singature) throws Exception {

        // 根据公钥使用的算法选择签名算法
        X509Certificate x509Certificate =   CertificateConverter.fromBase64(sealCert);
        String  publicKeyAlgorithm  =  x509Certificate.getPublicKey().getAlgorithm();
        ASN1ObjectIdentifier signatureAlgID ;
        if(publicKeyAlgorithm.toUpperCase().equals("RSA")) {
            signatureAlgID = PKCSObjectIdentifiers.sha1WithRSAEncryption;
        }else{
            signatureAlgID = GMObjectIdentifiers.sm2sign_with_sm3;
        }
        byte[] tosign = Base64.decodeBase64(toSignData);
        //验证数字签名
        boolean verify =      CrtVerifyUtil.verifySignature(sealCert,tosign,singature);
        if (!verify){
            throw  new Exception("数据签名验证失败");
        }
        // Re-parsing checks that the bytes form a well-formed record before it is embedded.
        TBS_Sign  tbsSign = TBS_Sign.getInstance(tosign);
        SES_Signature sesSignature = new SES_Signature()
                .setToSign(tbsSign)
                .setCert(Base64.decodeBase64(sealCert))
                .setSignature(Base64.decodeBase64(singature))
                .setSignatureAlgID(signatureAlgID);
        return sesSignature.getEncoded("DER");
    }


    @Override
    public void verifySealData(Stamp stamp, byte[] signedData, byte[] plain, String crl, Integer hashBeforeTbsSign) throws Exception {
        // Parsing runs before the try block, so its errors are not converted by the handlers
        // below.
        SES_Signature sesSignature =SES_Signature.getInstance(signedData);
        try{
            ASN1OctetString  cert  =  sesSignature.getCert();
            CertificateFactory factory = new CertificateFactory();
            X509Certificate certificate =  (X509Certificate) factory.engineGenerateCertificate(cert.getOctetStream());
            TBS_Sign toSign = sesSignature.getToSign();
            //验证签名
            Signature sg = Signature.getInstance(sesSignature.getSignatureAlgID().toString(),
                    new BouncyCastleProvider());
            sg.initVerify(certificate);
            // The record is re-encoded in DER; this reproduces the signed bytes because DER has
            // one encoding per value.
            sg.update(toSign.getEncoded("DER"));
            byte[]  sigVal =sesSignature.getSignature().getBytes();
            boolean verify      =   sg.verify(sigVal);
            if (!verify){
                throw new Exception("电子签章签名验证失败");
            }
            //步骤6: 验证签章者证书在电子印章的证书列表中
            byte[]  certInStamp  =  sesSignature.getToSign().getEseal().geteSealInfo().getProperty().getCertList().getCerts().get(0).getOctets();
            if( !Arrays.equals(certInStamp,certificate.getEncoded())){
                throw  new  Exception("签章者证书与电子印章中的证书列表不匹配,签章者证书不在电子印章的证书列表中");
            }
            //精确到印章的当前状态
            String  stampStr =   Base64.encodeBase64String(toSign.getEseal().getEncoded("DER"));
            Result result = checkStamp(stamp.getUrl(),stamp.getKid(),stamp.getPin(),stampStr);
            if (result.getCode() !=0){
                throw  new  Exception("电子印章有效性验证失败 "+result.getMsg());
            }
            //步骤 7: 验证签章者证书有效性
            //仅证书链或密钥用法错误视为失败
            result           =   checkStampCert(stamp.getUrl(),stamp.getKid(),stamp.getPin(),Base64.encodeBase64String(certificate.getEncoded()));
            // Other reported failures, such as an expired or revoked certificate, do not stop
            // verification. Expiry is judged against the signing time below, and revocation by the
            // CRL.
            if (result.getCode() !=0 && (result.getMsg().contains("证书链") ||result.getMsg().contains("密钥用法"))){
                throw  new  Exception("签章者证书验证失败 "+result.getMsg());
            }
            //步骤8: 验证签章时间在签章者证书有效期内
            long  notAfter     =  certificate.getNotAfter().getTime();
            long  notBefore    =  certificate.getNotBefore().getTime();
            long  sealTime     =  toSign.getTimeInfo().getDate().getTime();
            // Both bounds are inclusive: a signing time equal to notBefore or notAfter passes.
            if(sealTime < notBefore || sealTime > notAfter) {
                throw  new  Exception("签章时间不在签章人证书的有效期内,签章无效");
            }
            // 步骤9: 验证签章时间在电子印章的有效期内
            long  stampBefore      = sesSignature.getToSign().getEseal().geteSealInfo().getProperty().getValidStart().getDate().getTime();
            long  stampAfter       = sesSignature.getToSign().getEseal().geteSealInfo().getProperty().getValidEnd().getDate().getTime();
            if(sealTime < stampBefore  || sealTime > stampAfter) {
                throw  new  Exception("签章时间不在电子印章的有效期内,签章无效");
            }


            //步骤10: 根据CRL验证签章时间不在证书吊销之后
            if(crl != null && !TextUtils.isEmpty(crl)){
                checkCRL( crl,sealTime, certificate);
            }

            byte[] dataDigest ;
            // This flag must match the one used at creation. Otherwise a digest is hashed again,
            // or raw data is compared as a digest, and the check fails.
            if(hashBeforeTbsSign == null || hashBeforeTbsSign == 1) {
                String  keyAlgorithm = certificate.getPublicKey().getAlgorithm();
                dataDigest   = digest(keyAlgorithm, plain);
            }else{
                dataDigest    = plain;
            }
            byte[]  dataHash =  sesSignature.getToSign().getDataHash().getBytes();
            //应用方自行进行摘要运算进行运算与签章结构中的原文摘要值进行对比
            if( !Arrays.equals(dataDigest,dataHash)){
                throw  new  Exception("原文杂凑验证失败");
            }
        } catch (CertificateException e) {
            throw  new  Exception("签名证书解析失败,"+e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw  new  Exception("不支持的签名算法OID,"+e.getMessage());
        } catch (InvalidKeyException e) {
            throw  new  Exception("证书的密钥用法无效。");
        } catch (SignatureException e) {
            throw  new  Exception("签名验证操作失败,"+e.getMessage());
        } catch (IOException e) {
            throw  new  Exception("IO操作异常,"+e.getMessage());
        } catch (ParseException e) {
            throw  new  Exception("签章时间解析失败,"+e.getMessage());
        }
    }
}
