// Stand-in written for this project for the maker's library class SES_ESPropertyInfo (the
// maker's library is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * SES_ESPropertyInfo ::= SEQUENCE { type INTEGER, name UTF8String, certListType INTEGER,
 * certList SES_CertList, createDate GeneralizedTime, validStart GeneralizedTime,
 * validEnd GeneralizedTime }
 */
public class SES_ESPropertyInfo extends ASN1Object {

    /** certListType 1: certList holds the certificates themselves. */
    public static final ASN1Integer CertListType = new ASN1Integer(1);

    private ASN1Integer type;
    private DERUTF8String name;
    private ASN1Integer certListType;
    private SES_CertList certList;
    private ASN1GeneralizedTime createDate;
    private ASN1GeneralizedTime validStart;
    private ASN1GeneralizedTime validEnd;

    public SES_ESPropertyInfo() {
    }

    public static SES_ESPropertyInfo getInstance(Object o) {
        if (o instanceof SES_ESPropertyInfo) {
            return (SES_ESPropertyInfo) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_ESPropertyInfo", 7, 7);
        SES_ESPropertyInfo info = new SES_ESPropertyInfo();
        info.type = Asn1Checks.integer(seq.getObjectAt(0), "SES_ESPropertyInfo.type");
        info.name = Asn1Checks.utf8String(seq.getObjectAt(1), "SES_ESPropertyInfo.name");
        info.certListType = Asn1Checks.integer(seq.getObjectAt(2), "SES_ESPropertyInfo.certListType");
        info.certList = SES_CertList.getInstance(info.certListType, seq.getObjectAt(3));
        info.createDate = Asn1Checks.generalizedTime(seq.getObjectAt(4), "SES_ESPropertyInfo.createDate");
        info.validStart = Asn1Checks.generalizedTime(seq.getObjectAt(5), "SES_ESPropertyInfo.validStart");
        info.validEnd = Asn1Checks.generalizedTime(seq.getObjectAt(6), "SES_ESPropertyInfo.validEnd");
        return info;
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

    public ASN1Integer getCertListType() {
        return certListType;
    }

    public SES_ESPropertyInfo setCertListType(ASN1Integer certListType) {
        this.certListType = certListType;
        return this;
    }

    public SES_CertList getCertList() {
        return certList;
    }

    public SES_ESPropertyInfo setCertList(SES_CertList certList) {
        this.certList = certList;
        return this;
    }

    public ASN1GeneralizedTime getCreateDate() {
        return createDate;
    }

    public SES_ESPropertyInfo setCreateDate(ASN1GeneralizedTime createDate) {
        this.createDate = createDate;
        return this;
    }

    public ASN1GeneralizedTime getValidStart() {
        return validStart;
    }

    public SES_ESPropertyInfo setValidStart(ASN1GeneralizedTime validStart) {
        this.validStart = validStart;
        return this;
    }

    public ASN1GeneralizedTime getValidEnd() {
        return validEnd;
    }

    public SES_ESPropertyInfo setValidEnd(ASN1GeneralizedTime validEnd) {
        this.validEnd = validEnd;
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(Asn1Checks.required(type, "SES_ESPropertyInfo.type"));
        v.add(Asn1Checks.required(name, "SES_ESPropertyInfo.name"));
        v.add(Asn1Checks.required(certListType, "SES_ESPropertyInfo.certListType"));
        v.add(Asn1Checks.required(certList, "SES_ESPropertyInfo.certList"));
        v.add(Asn1Checks.required(createDate, "SES_ESPropertyInfo.createDate"));
        v.add(Asn1Checks.required(validStart, "SES_ESPropertyInfo.validStart"));
        v.add(Asn1Checks.required(validEnd, "SES_ESPropertyInfo.validEnd"));
        return new DERSequence(v);
    }
}
