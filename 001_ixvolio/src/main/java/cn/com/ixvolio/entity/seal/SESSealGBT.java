/*
 * Builds and finalizes seals in the GB/T 38540 layout. createSealInfo assembles header, picture,
 * property and optional extension data into an SES_SealInfo and returns its DER bytes. createSeal
 * expects those exact bytes back, together with the maker certificate and a Base64 signature over
 * them. It verifies the signature, then wraps the parsed content, certificate, algorithm
 * identifier and signature in an SESeal. The result is a SealInfo carrying fields read back from
 * the parsed structure plus the DER-encoded seal.
 */
package cn.com.ixvolio.entity.seal;

import cn.com.ixvolio.seal.GBT38540.ExtData;
import cn.com.ixvolio.seal.GBT38540.ExtensionDatas;
import cn.com.ixvolio.seal.GBT38540.SES_CertList;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.seal.GBT38540.SES_ESPropertyInfo;
import cn.com.ixvolio.seal.GBT38540.SES_Header;
import cn.com.ixvolio.seal.GBT38540.SES_SealInfo;
import cn.com.ixvolio.seal.GBT38540.SESeal;
import cn.com.ixvolio.util.ObjectIdentifierUtil;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * GB/T 38540 信息安全技术 安全电子签章密码技术规范
 */
public class SESSealGBT extends BaseSESSeal {

    @Override
    public byte[] createSealInfo(String esId, String cert, String vid, String imageBase64, String imageType, Integer imageWidth, Integer imageHeight, String intervalUnit, Integer intervalValue, Integer sealType, String aliasName, String makerCert, String extData) throws Exception {
        // The version is fixed at SES_Header.V4; an empty or null vid is written as an empty
        // IA5String.
        SES_Header header = new SES_Header(SES_Header.V4, new DERIA5String(TextUtils.isEmpty(vid) ? "" : vid));
        // imageBase64 must be non-null because the prefix helper calls indexOf on it. Defaults are
        // type PNG and size 200 by 200, and a given type is upper-cased, so "png" and "PNG" encode
        // alike.
        String stampImage = getBase64StringWithNoDataPrefix(imageBase64);
        SES_ESPictrueInfo pictrueInfo = new SES_ESPictrueInfo()
                .setType(TextUtils.isEmpty(imageType) ? "PNG" : imageType.toUpperCase())
                .setData(Base64.decodeBase64(stampImage))
                .setWidth(imageWidth == null ? 200 : imageWidth)
                .setHeight(imageHeight == null ? 200 : imageHeight);
        // The certificate list holds a single entry, the Base64-decoded cert, wrapped as an octet
        // string inside a sequence.
        ASN1EncodableVector v = new ASN1EncodableVector(1);
        v.add(new DEROctetString(Base64.decodeBase64(cert)));

        // The end date is now plus the interval; for example, unit "w" with value 2 gives fourteen
        // days from now.
        Date then = getValidEndDate(intervalUnit, intervalValue);

        // Seal type defaults to 1 and the name to empty. Creation date and validity start each
        // take their own new Date(), so they can differ by a few milliseconds.
        SES_ESPropertyInfo propertyInfo = new SES_ESPropertyInfo()
                .setType(new ASN1Integer(sealType == null ? 1 : sealType))
                .setName(new DERUTF8String(TextUtils.isEmpty(aliasName) ? "" : aliasName))
                .setCertListType(SES_ESPropertyInfo.CertListType)
                .setCertList(SES_CertList.getInstance(SES_ESPropertyInfo.CertListType, new DERSequence(v)))
                .setCreateDate(new ASN1GeneralizedTime(new Date()))
                .setValidStart(new ASN1GeneralizedTime(new Date()))
                .setValidEnd(new ASN1GeneralizedTime(then));

        SES_SealInfo sesSealInfo = new SES_SealInfo()
                .setHeader(header)
                .setEsID(new DERIA5String(esId))
                .setProperty(propertyInfo)
                .setPicture(pictrueInfo);

        // Extension data is attached only when extData is non-empty, and only then is makerCert
        // used here, to derive its identifier. The text is encoded with the platform default
        // charset.
        if (!TextUtils.isEmpty(extData)){
            ASN1ObjectIdentifier objectIdentifier = ObjectIdentifierUtil.getASN1ObjectIdentifier(makerCert);
            ExtData extDataObj = new ExtData(objectIdentifier, new DEROctetString(extData.getBytes()));
            ExtensionDatas extensionDatas = new ExtensionDatas();
            extensionDatas.add(extDataObj);
            sesSealInfo.setExtDatas(extensionDatas);
        }
        // createSeal must receive these exact bytes, since the signature is checked over them
        // before they are parsed.
        return sesSealInfo.getEncoded("DER");
    }

    @Override
    public SealInfo createSeal(byte[] sealInfo, String makerCert, String sealSignature) throws Exception {
        // Verification runs on the raw input before parsing, so the parsed content is exactly what
        // was signed.
        verifySignature(sealInfo, makerCert,sealSignature);
        SES_SealInfo ses_sealInfo = SES_SealInfo.getInstance(sealInfo);

        String esId = ses_sealInfo.getEsID().getString();
        SES_ESPictrueInfo pictrueInfo = ses_sealInfo.getPicture();
        byte[] stampImage = pictrueInfo.getData().getOctets();
        int stampImageWidth = pictrueInfo.getWidth().getValue().intValue();
        int stampImageHeight = pictrueInfo.getHeight().getValue().intValue();
        String stampImageType = pictrueInfo.getType().getString();

        SES_ESPropertyInfo propertyInfo = ses_sealInfo.getProperty();
        int sealType = propertyInfo.getType().getValue().intValue();
        String sealName = propertyInfo.getName().getString();
        // Validity times are returned as epoch milliseconds.
        long startTime = propertyInfo.getValidStart().getDate().getTime();
        long endTime = propertyInfo.getValidEnd().getDate().getTime();

        // The algorithm identifier is derived from the maker certificate, the same derivation
        // createSealInfo uses for the extension entry.
        SESeal seal = new SESeal()
                .seteSealInfo(ses_sealInfo)
                .setCert(Base64.decodeBase64(makerCert))
                .setSignAlgID(ObjectIdentifierUtil.getASN1ObjectIdentifier(makerCert))
                .setSignedValue(Base64.decodeBase64(sealSignature));

        // The returned SealInfo carries both the extracted fields and the full DER-encoded SESeal.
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
}
