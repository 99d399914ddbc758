/*
 * Builds, completes and verifies electronic seal signatures in the SES_Signature ASN.1 structure.
 * createToSignData checks the signer certificate and builds a DER-encoded TBS_Sign holding the
 * seal, UTC time, data hash and certificate, then returns it with a digest for an external signer.
 * createSignatureData checks that external signature and wraps it with the TBS_Sign into an
 * SES_Signature. verifySealData walks the same structure back, checking signature, certificate,
 * time windows, optional CRL, data hash and seal status in turn.
 */
package cn.com.ixvolio.entity.ses;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.vo.SESSignVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.seal.GMT0031.SES_Signature;
import cn.com.ixvolio.seal.GMT0031.SESeal;
import cn.com.ixvolio.seal.GMT0031.TBS_Sign;
import cn.com.ixvolio.util.CrtVerifyUtil;
import cn.com.ixvolio.util.ObjectIdentifierUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SESSignatureGMT extends SESSignature {
    @Override
    public SESSignVo createToSignData(Stamp stamp, String seal, String sealCert, String data, Integer dataType) throws Exception {
        // Decodes data from Base64 before delegating; a dataType other than null or 1 means the
        // decoded bytes are already a digest.
        return createToSignData(stamp, seal, sealCert, Base64.decodeBase64(data), dataType);
    }


    public SESSignVo createToSignData(Stamp stamp, String seal, String sealCert, byte[] plainData, Integer dataType) throws Exception {
        // The certificate goes to the inherited checkStampCert before any parsing; any non-zero
        // code aborts with the returned message.
        Result result = checkStampCert(stamp.getUrl(), stamp.getKid(), stamp.getPin(), sealCert);
        if (result.getCode() != 0) {
            throw new Exception("签章者证书有效性验证失败 "+ result.getMsg());
        }
        byte[] sealBytes = Base64.decodeBase64(seal);
        SESeal seSeal = SESeal.getInstance(sealBytes);
        X509Certificate x509Certificate = CertificateConverter.fromBase64(sealCert);

        String keyAlgorithm = x509Certificate.getPublicKey().getAlgorithm();

        // Only the first entry of the seal's certificate list is compared, byte for byte, with the
        // DER encoding of sealCert, so a signer certificate placed later in the list is rejected.
        byte[] certInStamp = DEROctetString.getInstance(seSeal.geteSealInfo().getProperty().getCertList().getObjectAt(0)).getOctets();
        if (!Arrays.equals(certInStamp, x509Certificate.getEncoded())) {
            throw new Exception("签章者证书不在电子印章的证书列表中");
        }

        byte[] dataDigest;
        // A dataType of null or 1 hashes plainData with the key algorithm's digest; any other
        // value, such as 2, stores plainData unchanged as the ready digest.
        if (dataType != null && dataType != 1) {
            dataDigest = plainData;
        } else {
            dataDigest = digest(keyAlgorithm, plainData);
        }

        // The time is written in UTC as year-month-day hours:minutes:seconds text; verifySealData
        // parses it with the same pattern and zone, so both must change together.
        final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeinfo = utcFormater.format(new Date());
        TBS_Sign toSign = new TBS_Sign()
                .setVersion(new ASN1Integer(2L))
                .setEseal(seSeal)
                .setTimeInfo(new DERBitString(timeinfo.getBytes()))
                .setDataHash(dataDigest)
                .setPropertyInfo(plainData.length + "")
                .setCert(x509Certificate.getEncoded())
                .setSignatureAlgorithm(ObjectIdentifierUtil.getASN1ObjectIdentifier(x509Certificate));
        byte[] toSignBytes = toSign.getEncoded(ASN1Encoding.DER);
        // The external signer gets this digest of the DER bytes, while the raw bytes are returned
        // too so createSignatureData can rebuild the same TBS_Sign.
        byte[] toSignDigest = digestWithId(keyAlgorithm, x509Certificate, toSignBytes);


        SESSignVo vo = new SESSignVo();
        vo.setToSign(toSignBytes);
        vo.setToSignDigest(toSignDigest);

        // Any key algorithm other than RSA is labelled as SM2 with SM3.
        if (keyAlgorithm.equals("RSA")) {
            vo.setHashAlgo("sha1");
        } else {
            vo.setHashAlgo("ecdsa-sm2-with-sm3");
        }
        return vo;
    }

    @Override
    public byte[] createSignatureData(String toSignData, String sealCert, String singature) throws Exception {
        byte[] tosign = Base64.decodeBase64(toSignData);
        // The signature must verify over the exact toSignData bytes under sealCert, otherwise
        // nothing is wrapped.
        boolean verify = CrtVerifyUtil.verifySignature(sealCert, tosign, singature);
        if (!verify) {
            throw new Exception("数据签名验证失败");
        }

        TBS_Sign tbsSign = TBS_Sign.getInstance(tosign);
        // The signature is decoded from Base64 and stored as given beside the parsed TBS_Sign, and
        // the whole is DER encoded.
        SES_Signature signature = new SES_Signature()
                .setToSign(tbsSign)
                .setSignature(Base64.decodeBase64(singature));
        return signature.getEncoded(ASN1Encoding.DER);
    }

    /**
     * Checks run in a fixed order and the first failure throws: signature, certificate in the
     * seal, certificate service check, validity at signing time, optional CRL, data hash, then
     * seal status. Checked parsing and crypto exceptions are rethrown as Exception with a Chinese
     * message.
     */
    @Override
    public void verifySealData(Stamp stamp, byte[] signedData, byte[] plain, String crl, Integer dataType) throws Exception {
        SES_Signature sesSignature = SES_Signature.getInstance(signedData);
        try {
            ASN1OctetString cert = sesSignature.getToSign().getCert();
            CertificateFactory factory = new CertificateFactory();
            // The signer certificate is read from inside the signed structure, and is tied to the
            // seal only by the certificate-list check below.
            X509Certificate certificate = (X509Certificate) factory.engineGenerateCertificate(cert.getOctetStream());
            TBS_Sign toSign = sesSignature.getToSign();
            // The JCA algorithm name is the OID string stored in TBS_Sign, resolved through a new
            // BouncyCastle provider instance; an unknown OID surfaces as NoSuchAlgorithmException.
            Signature sg = Signature.getInstance(sesSignature.getToSign().getSignatureAlgorithm().toString(), new BouncyCastleProvider());
            sg.initVerify(certificate);
            // The TBS_Sign is re-encoded in DER, so verification succeeds only if that encoding
            // matches the bytes that were signed.
            sg.update(toSign.getEncoded(ASN1Encoding.DER));
            byte[] sigVal = sesSignature.getSignature().getBytes();
            boolean sealVerify = sg.verify(sigVal);
            if (!sealVerify) {
                throw new Exception("电子签章签名验证失败");
            }
            byte[] certInStamp = DEROctetString.getInstance(toSign.getEseal().geteSealInfo().getProperty().getCertList().getObjectAt(0)).getOctets();
            if (!Arrays.equals(certInStamp, certificate.getEncoded())) {
                throw new Exception("签章者证书与电子印章中的证书列表不匹配,签章者证书不在电子印章的证书列表中");
            }
            // 验证印章信息（中间证书/根证书）
            Result result = checkStampCert(stamp.getUrl(), stamp.getKid(), stamp.getPin(), Base64.encodeBase64String(certificate.getEncoded()));
            // Only a failure whose message mentions the certificate chain (证书链) or key usage
            // (密钥用法) aborts here; other non-zero results are passed over at this point.
            if (result.getCode() != 0 && (result.getMsg().contains("证书链") || result.getMsg().contains("密钥用法"))) {
                throw new Exception("签章者证书验证失败 "+ result.getMsg());
            }
            // 验证时间
            long notAfter = certificate.getNotAfter().getTime();
            long notBefore = certificate.getNotBefore().getTime();
            String timeinfo = new String(sesSignature.getToSign().getTimeInfo().getBytes());

            final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormater.parse(timeinfo);
            long sealTime = date.getTime();
            long stampBefore = sesSignature.getToSign().getEseal().geteSealInfo().getProperty().getValidStart().getDate().getTime();
            long stampAfter = sesSignature.getToSign().getEseal().geteSealInfo().getProperty().getValidEnd().getDate().getTime();
            // Bounds are inclusive: a signing time exactly equal to the seal's start or end is
            // accepted, and the same holds for the certificate window below.
            if (sealTime < stampBefore || sealTime > stampAfter) {
                throw new Exception("签章时间不在电子印章的有效期内,签章无效");
            }
            if (sealTime < notBefore || sealTime > notAfter) {
                throw new Exception("签章时间不在签章者证书的有效期内,签章无效");
            }
            // CRL checking is skipped when crl is null or empty, and checkCRL receives the signing
            // time, not the current time.
            if (crl != null && !TextUtils.isEmpty(crl)) {
                checkCRL(crl, sealTime, certificate);
            }
            byte[] dataHash = sesSignature.getToSign().getDataHash().getBytes();

            boolean v;
            byte[] plainDatahash;
            // Mirrors createToSignData: a dataType other than null or 1 compares plain directly
            // with the stored digest.
            if (dataType != null && dataType != 1) {
                plainDatahash = plain;
                v = verifyHash(plainDatahash, dataHash);
            } else {
                String publicKeyAlgorithm = certificate.getPublicKey().getAlgorithm();
                plainDatahash = digest(publicKeyAlgorithm, plain);
                v = verifyHash(plainDatahash, dataHash);
                // On mismatch the digest is retried with digestWithId and the certificate, so
                // either hashing form stored in TBS_Sign is accepted.
                if (!v) {
                    plainDatahash = digestWithId(publicKeyAlgorithm, certificate  , plain);
                    v = verifyHash(plainDatahash, dataHash);
                }
            }
            if (!v) {
                throw new Exception("原文杂凑验证失败");
            }
            // 验证印章信息 印章状态
            String stampStr = Base64.encodeBase64String(toSign.getEseal().getEncoded(ASN1Encoding.DER));
            result = checkStamp(stamp.getUrl(), stamp.getKid(), stamp.getPin(), stampStr);
            if (result.getCode() != 0) {
                throw new Exception("电子印章有效性验证失败 "+ result.getMsg());
            }
        } catch (CertificateException e) {
            throw new Exception("签名证书解析失败," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("不支持的签名算法OID," + e.getMessage());
        } catch (InvalidKeyException e) {
            // Unlike the other branches, the original exception message is dropped here.
            throw new Exception("证书的密钥用法无效。");
        } catch (SignatureException e) {
            throw new Exception("签名验证操作失败," + e.getMessage());
        } catch (IOException e) {
            throw new Exception("IO操作异常," + e.getMessage());
        } catch (ParseException e) {
            throw new Exception("签章时间解析失败," + e.getMessage());
        }
    }



    /**
     * True only when both arrays have equal length and content; two null arrays also count as
     * equal.
     */
    private boolean verifyHash(byte[] src, byte[] target) {
        if (!Arrays.equals(src, target)) {
            return false;
        }
        return true;
    }
}
