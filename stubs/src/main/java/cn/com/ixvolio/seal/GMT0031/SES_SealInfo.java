// Stand-in written for this project for the maker's library class SES_SealInfo (the maker's
// library is not served by any registry), following GM/T 0031.
package cn.com.ixvolio.seal.GMT0031;

import cn.com.ixvolio.seal.GBT38540.Asn1Checks;
import cn.com.ixvolio.seal.GBT38540.ExtensionDatas;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.seal.GBT38540.SES_Header;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_SealInfo ::= SEQUENCE { header SES_Header, esID IA5String, property SES_ESPropertyInfo,
 * picture SES_ESPictrueInfo, extDatas ExtensionDatas }. The header, picture and extension
 * structures are shared with GB/T 38540. extDatas is always written, empty when unset.
 */
public class SES_SealInfo extends ASN1Object {

    private SES_Header header;
    private DERIA5String esID;
    private SES_ESPropertyInfo property;
    private SES_ESPictrueInfo picture;
    private ExtensionDatas extDatas;

    public SES_SealInfo() {
    }

    public static SES_SealInfo getInstance(Object o) {
        if (o instanceof SES_SealInfo) {
            return (SES_SealInfo) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_SealInfo", 5, 5);
        SES_SealInfo info = new SES_SealInfo();
        info.header = SES_Header.getInstance(seq.getObjectAt(0));
        info.esID = Asn1Checks.ia5String(seq.getObjectAt(1), "SES_SealInfo.esID");
        info.property = SES_ESPropertyInfo.getInstance(seq.getObjectAt(2));
        info.picture = SES_ESPictrueInfo.getInstance(seq.getObjectAt(3));
        info.extDatas = ExtensionDatas.getInstance(seq.getObjectAt(4));
        return info;
    }

    public SES_Header getHeader() {
        return header;
    }

    public SES_SealInfo setHeader(SES_Header header) {
        this.header = header;
        return this;
    }

    public DERIA5String getEsID() {
        return esID;
    }

    public SES_SealInfo setEsID(DERIA5String esID) {
        this.esID = esID;
        return this;
    }

    public SES_ESPropertyInfo getProperty() {
        return property;
    }

    public SES_SealInfo setProperty(SES_ESPropertyInfo property) {
        this.property = property;
        return this;
    }

    public SES_ESPictrueInfo getPicture() {
        return picture;
    }

    public SES_SealInfo setPicture(SES_ESPictrueInfo picture) {
        this.picture = picture;
        return this;
    }

    public ExtensionDatas getExtDatas() {
        return extDatas;
    }

    public SES_SealInfo setExtDatas(ExtensionDatas extDatas) {
        this.extDatas = extDatas;
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(Asn1Checks.required(header, "SES_SealInfo.header"));
        v.add(Asn1Checks.required(esID, "SES_SealInfo.esID"));
        v.add(Asn1Checks.required(property, "SES_SealInfo.property"));
        v.add(Asn1Checks.required(picture, "SES_SealInfo.picture"));
        v.add(extDatas != null ? extDatas : new ExtensionDatas());
        return new DERSequence(v);
    }
}
