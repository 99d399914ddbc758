// Stand-in written for this project for the maker's library class TBS_Sign (the maker's library
// is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * TBS_Sign ::= SEQUENCE { version INTEGER, eseal SESeal, timeInfo GeneralizedTime,
 * dataHash BIT STRING, propertyInfo IA5String }
 */
public class TBS_Sign extends ASN1Object {

    private ASN1Integer version;
    private SESeal eseal;
    private ASN1GeneralizedTime timeInfo;
    private DERBitString dataHash;
    private DERIA5String propertyInfo;

    public TBS_Sign() {
    }

    public static TBS_Sign getInstance(Object o) {
        if (o instanceof TBS_Sign) {
            return (TBS_Sign) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "TBS_Sign", 5, 5);
        TBS_Sign tbs = new TBS_Sign();
        tbs.version = Asn1Checks.integer(seq.getObjectAt(0), "TBS_Sign.version");
        tbs.eseal = SESeal.getInstance(seq.getObjectAt(1));
        tbs.timeInfo = Asn1Checks.generalizedTime(seq.getObjectAt(2), "TBS_Sign.timeInfo");
        tbs.dataHash = Asn1Checks.bitString(seq.getObjectAt(3), "TBS_Sign.dataHash");
        tbs.propertyInfo = Asn1Checks.ia5String(seq.getObjectAt(4), "TBS_Sign.propertyInfo");
        return tbs;
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public TBS_Sign setVersion(ASN1Integer version) {
        this.version = version;
        return this;
    }

    public SESeal getEseal() {
        return eseal;
    }

    public TBS_Sign setEseal(SESeal eseal) {
        this.eseal = eseal;
        return this;
    }

    public ASN1GeneralizedTime getTimeInfo() {
        return timeInfo;
    }

    public TBS_Sign setTimeInfo(ASN1GeneralizedTime timeInfo) {
        this.timeInfo = timeInfo;
        return this;
    }

    public DERBitString getDataHash() {
        return dataHash;
    }

    public TBS_Sign setDataHash(byte[] dataHash) {
        this.dataHash = new DERBitString(dataHash);
        return this;
    }

    public DERIA5String getPropertyInfo() {
        return propertyInfo;
    }

    public TBS_Sign setPropertyInfo(String propertyInfo) {
        this.propertyInfo = new DERIA5String(propertyInfo);
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(Asn1Checks.required(version, "TBS_Sign.version"));
        v.add(Asn1Checks.required(eseal, "TBS_Sign.eseal"));
        v.add(Asn1Checks.required(timeInfo, "TBS_Sign.timeInfo"));
        v.add(Asn1Checks.required(dataHash, "TBS_Sign.dataHash"));
        v.add(Asn1Checks.required(propertyInfo, "TBS_Sign.propertyInfo"));
        return new DERSequence(v);
    }
}
