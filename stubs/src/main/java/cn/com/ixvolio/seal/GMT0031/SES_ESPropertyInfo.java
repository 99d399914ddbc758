// Stand-in written for this project for the maker's library class SES_ESPropertyInfo (the
// maker's library is not served by any registry), following GM/T 0031.
package cn.com.ixvolio.seal.GMT0031;

import cn.com.ixvolio.seal.GBT38540.Asn1Checks;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * SES_ESPropertyInfo ::= SEQUENCE { type INTEGER, name UTF8String,
 * certList SEQUENCE OF OCTET STRING, createDate UTCTime, validStart UTCTime, validEnd UTCTime }
 */
public class SES_ESPropertyInfo extends ASN1Object {

    private ASN1Integer type;
    private DERUTF8String name;
    private ASN1Sequence certList;
    private ASN1UTCTime createDate;
    private ASN1UTCTime validStart;
    private ASN1UTCTime validEnd;

    public SES_ESPropertyInfo() {
    }

    public static SES_ESPropertyInfo getInstance(Object o) {
        if (o instanceof SES_ESPropertyInfo) {
            return (SES_ESPropertyInfo) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_ESPropertyInfo", 6, 6);
        SES_ESPropertyInfo info = new SES_ESPropertyInfo();
        info.type = Asn1Checks.integer(seq.getObjectAt(0), "SES_ESPropertyInfo.type");
        info.name = Asn1Checks.utf8String(seq.getObjectAt(1), "SES_ESPropertyInfo.name");
        info.certList = checkCertList(seq.getObjectAt(2));
        info.createDate = Asn1Checks.utcTime(seq.getObjectAt(3), "SES_ESPropertyInfo.createDate");
        info.validStart = Asn1Checks.utcTime(seq.getObjectAt(4), "SES_ESPropertyInfo.validStart");
        info.validEnd = Asn1Checks.utcTime(seq.getObjectAt(5), "SES_ESPropertyInfo.validEnd");
        return info;
    }

    private static ASN1Sequence checkCertList(Object o) {
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_ESPropertyInfo.certList", 0, Integer.MAX_VALUE);
        for (int i = 0; i < seq.size(); i++) {
            Asn1Checks.octetString(seq.getObjectAt(i), "SES_ESPropertyInfo.certList[" + i + "]");
        }
        return seq;
    }

    public ASN1Integer getType() {
        return type;
    }

    public SES_ESPropertyInfo setType(ASN1Integer type) {
        this.type = type;
        return this;
    }

    public DERUTF8String getName() {
        return name;
    }

    public SES_ESPropertyInfo setName(DERUTF8String name) {
        this.name = name;
        return this;
    }

    /** The certificates as a SEQUENCE OF OCTET STRING. */
    public ASN1Sequence getCertList() {
        return certList;
    }

    public SES_ESPropertyInfo setCertList(ASN1Sequence certList) {
        this.certList = certList == null ? null : checkCertList(certList);
        return this;
    }

    public ASN1UTCTime getCreateDate() {
        return createDate;
    }

    public SES_ESPropertyInfo setCreateDate(ASN1UTCTime createDate) {
        this.createDate = createDate;
        return this;
    }

    public ASN1UTCTime getValidStart() {
        return validStart;
    }

    public SES_ESPropertyInfo setValidStart(ASN1UTCTime validStart) {
        this.validStart = validStart;
        return this;
    }

    public ASN1UTCTime getValidEnd() {
        return validEnd;
    }

    public SES_ESPropertyInfo setValidEnd(ASN1UTCTime validEnd) {
        this.validEnd = validEnd;
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        v.add(Asn1Checks.required(type, "SES_ESPropertyInfo.type"));
        v.add(Asn1Checks.required(name, "SES_ESPropertyInfo.name"));
        v.add(Asn1Checks.required(certList, "SES_ESPropertyInfo.certList"));
        v.add(Asn1Checks.required(createDate, "SES_ESPropertyInfo.createDate"));
        v.add(Asn1Checks.required(validStart, "SES_ESPropertyInfo.validStart"));
        v.add(Asn1Checks.required(validEnd, "SES_ESPropertyInfo.validEnd"));
        return new DERSequence(v);
    }
}
