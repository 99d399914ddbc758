/*
 * Builds and finalizes seals in the GM/T 0031 layout, where the signing information sits inside
 * the seal structure itself. createSealInfo assembles the seal content plus an SES_SignInfo
 * holding the maker certificate, its algorithm identifier and empty signature bytes, and returns
 * the whole SESeal as DER. createSeal reparses those bytes and checks that the embedded
 * certificate matches the supplied one. It then verifies the signature over the seal's to-sign
 * data, stores the signature and returns a SealInfo. ParseSeal reads the same fields without any
 * check, and getToSignData gives a signer the bytes createSeal verifies against.
 */
package cn.com.ixvolio.entity.seal;

import cn.com.ixvolio.seal.GBT38540.ExtData;
import cn.com.ixvolio.seal.GBT38540.ExtensionDatas;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.seal.GBT38540.SES_Header;
import cn.com.ixvolio.seal.GMT0031.SES_ESPropertyInfo;
import cn.com.ixvolio.seal.GMT0031.SES_SealInfo;
import cn.com.ixvolio.seal.GMT0031.SES_SignInfo;
import cn.com.ixvolio.seal.GMT0031.SESeal;
import cn.com.ixvolio.util.ObjectIdentifierUtil;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * GM/T 0031 安全电子印章系统密码技术规范
 */
public class SESSealGMT extends BaseSESSeal {

    @Override
    public byte[] createSealInfo(String esId, String cert, String vid, String imageBase64, String imageType, Integer imageWidth, Integer imageHeight, String intervalUnit, Integer intervalValue, Integer sealType, String aliasName, String makerCert, String extData) throws Exception {
        // The version is the integer 2, unlike the GB/T builder; an empty or null vid becomes an
        // empty string.
        SES_Header header = new SES_Header(new ASN1Integer(2L), new DERIA5String(TextUtils.isEmpty(vid) ? "" : vid));
        String stampImage = getBase64StringWithNoDataPrefix(imageBase64);
        // Same picture defaults as the GB/T builder: the prefix is stripped, the type defaults to
        // PNG and the size to 200 by 200.
        SES_ESPictrueInfo pictrueInfo = new SES_ESPictrueInfo()
                .setType(TextUtils.isEmpty(imageType) ? "PNG" : imageType.toUpperCase())
                .setData(Base64.decodeBase64(stampImage))
                .setWidth(imageWidth == null ? 200 : imageWidth)
                .setHeight(imageHeight == null ? 200 : imageHeight);
        ASN1EncodableVector v = new ASN1EncodableVector(1);
        v.add(new DEROctetString(Base64.decodeBase64(cert)));
        // One Date instance serves both creation and validity start, so the two carry the same
        // instant; UTCTime stores whole seconds, so milliseconds are lost on read-back.
        Date dateNow = new Date();
        Date then = getValidEndDate(intervalUnit, intervalValue);
        SES_ESPropertyInfo propertyInfo = new SES_ESPropertyInfo()
                .setType(new ASN1Integer(sealType == null ? 1 : sealType))
                .setName(new DERUTF8String(TextUtils.isEmpty(aliasName) ? "" : aliasName))
                .setCertList(new DERSequence(v))
                .setCreateDate(new ASN1UTCTime(dateNow))
                .setValidStart(new ASN1UTCTime(dateNow))
                .setValidEnd(new ASN1UTCTime(then));
        SES_SealInfo sesSealInfo = new SES_SealInfo()
                .setHeader(header)
                .setEsID(new DERIA5String(esId))
                .setProperty(propertyInfo)
                .setPicture(pictrueInfo);

        // Computed unconditionally because the sign info needs it, so makerCert is required even
        // without extData; it also tags any extension entry.
        ASN1ObjectIdentifier objectIdentifier = ObjectIdentifierUtil.getASN1ObjectIdentifier(makerCert);

        // An extension list is set on every call, possibly empty, so the structure's shape does
        // not depend on whether extData was given.
        ExtensionDatas extensionDatas = new ExtensionDatas();
        if (!TextUtils.isEmpty(extData)) {
            ExtData extDataObj = new ExtData(objectIdentifier, new DEROctetString(extData.getBytes()));
            extensionDatas.add(extDataObj);
        }
        sesSealInfo.setExtDatas(extensionDatas);
        // Signature bytes start empty and createSeal replaces them with the decoded sealSignature.
        // The certificate embedded here is compared byte for byte in createSeal.
        SES_SignInfo signInfo = new SES_SignInfo().setCert(Base64.decodeBase64(makerCert)).setSignatureAlgorithm(objectIdentifier).setSignData(new byte[0]);
        SESeal seal = new SESeal().seteSealInfo(sesSealInfo).setSignInfo(signInfo);
        // The whole SESeal is returned, not only the seal info, because createSeal and
        // getToSignData parse their input as an SESeal.
        return seal.getEncoded("DER");
    }

    @Override
    public SealInfo createSeal(byte[] sealInfo, String crt, String sealSignature) throws Exception {

        SESeal seal = SESeal.getInstance(sealInfo);
        // Taken before setSignData, so the bytes verified are those of the seal as received.
        byte[] toSign =  seal.getToSignData().getEncoded("DER");
        byte[] embeddedCert = seal.getSignInfo().getCert().getOctets();
        // A certificate other than the one embedded at creation is rejected with the same message
        // as a failed signature check.
        if (!Arrays.equals(embeddedCert, Base64.decodeBase64(crt))) {
            throw new Exception("签名验证失败");
        }
        verifySignature(toSign, crt, sealSignature);
        // The signature is stored only after both checks pass.
        seal.getSignInfo().setSignData(Base64.decodeBase64(sealSignature));
        String esId = seal.geteSealInfo().getEsID().getString();
        byte[] stampImage = seal.geteSealInfo().getPicture().getData().getOctets();
        int stampImageWidth = seal.geteSealInfo().getPicture().getWidth().getValue().intValue();
        int stampImageHeight = seal.geteSealInfo().getPicture().getHeight().getValue().intValue();
        String stampImageType = seal.geteSealInfo().getPicture().getType().getString();

        int sealType = seal.geteSealInfo().getProperty().getType().getValue().intValue();
        String sealName =  seal.geteSealInfo().getProperty().getName().getString();
        long startTime =  seal.geteSealInfo().getProperty().getValidStart().getDate().getTime();
        long endTime =  seal.geteSealInfo().getProperty().getValidEnd().getDate().getTime();
        // Re-encoded after setSignData, so the returned seal bytes include the signature.
        byte[] sealBytes = seal.getEncoded("DER");
        SealInfo sealInfoVo = new SealInfo();
        sealInfoVo.setEsId(esId);
        sealInfoVo.setStampImage(stampImage);
        sealInfoVo.setStampImageWidth(stampImageWidth);
        sealInfoVo.setStampImageHeight(stampImageHeight);
        sealInfoVo.setStampImageType(stampImageType);

        sealInfoVo.setSealType(sealType);
        sealInfoVo.setSealName(sealName);
        sealInfoVo.setStartTime(startTime);
        sealInfoVo.setEndTime(endTime);

        sealInfoVo.setSeal(sealBytes);
        return sealInfoVo;
    }



    /**
     * Extracts the same fields as createSeal from an already finished seal, but performs no
     * certificate or signature check and does not touch the signature.
     */
    public SealInfo ParseSeal(byte[] sealInfo) throws Exception {
        SESeal seal = SESeal.getInstance(sealInfo);
        String esId = seal.geteSealInfo().getEsID().getString();
        byte[] stampImage = seal.geteSealInfo().getPicture().getData().getOctets();
        int stampImageWidth = seal.geteSealInfo().getPicture().getWidth().getValue().intValue();
        int stampImageHeight = seal.geteSealInfo().getPicture().getHeight().getValue().intValue();
        String stampImageType = seal.geteSealInfo().getPicture().getType().getString();

        int sealType = seal.geteSealInfo().getProperty().getType().getValue().intValue();
        String sealName = seal.geteSealInfo().getProperty().getName().getString();
        long startTime = seal.geteSealInfo().getProperty().getValidStart().getDate().getTime();
        long endTime = seal.geteSealInfo().getProperty().getValidEnd().getDate().getTime();
        byte[] sealBytes = seal.getEncoded("DER");
        SealInfo sealInfoVo = new SealInfo();
        sealInfoVo.setEsId(esId);
        sealInfoVo.setStampImage(stampImage);
        sealInfoVo.setStampImageWidth(stampImageWidth);
        sealInfoVo.setStampImageHeight(stampImageHeight);
        sealInfoVo.setStampImageType(stampImageType);

        sealInfoVo.setSealType(sealType);
        sealInfoVo.setSealName(sealName);
        sealInfoVo.setStartTime(startTime);
        sealInfoVo.setEndTime(endTime);

        sealInfoVo.setSeal(sealBytes);
        return sealInfoVo;
    }


    /**
     * Parses DER output of createSealInfo and returns the exact bytes createSeal later verifies
     * the signature against.
     */
    public static byte[] getToSignData(byte[] seal) throws Exception {
        return SESeal.getInstance(seal).getToSignData().getEncoded("DER");
    }
}
