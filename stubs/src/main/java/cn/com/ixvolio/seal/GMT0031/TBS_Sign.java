// Stand-in written for this project for the maker's library class TBS_Sign (the maker's library
// is not served by any registry), following GM/T 0031.
package cn.com.ixvolio.seal.GMT0031;

import cn.com.ixvolio.seal.GBT38540.Asn1Checks;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * TBS_Sign ::= SEQUENCE { version INTEGER, eseal SESeal, timeInfo BIT STRING,
 * dataHash BIT STRING, propertyInfo IA5String, cert OCTET STRING,
 * signatureAlgorithm OBJECT IDENTIFIER }
 */
public class TBS_Sign extends ASN1Object {

    private ASN1Integer version;
    private SESeal eseal;
    private DERBitString timeInfo;
    private DERBitString dataHash;
    private DERIA5String propertyInfo;
    private ASN1OctetString cert;
    private ASN1ObjectIdentifier signatureAlgorithm;

    public TBS_Sign() {
    }

    public static TBS_Sign getInstance(Object o) {
        if (o instanceof TBS_Sign) {
            return (TBS_Sign) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "TBS_Sign", 7, 7);
        TBS_Sign tbs = new TBS_Sign();
        tbs.version = Asn1Checks.integer(seq.getObjectAt(0), "TBS_Sign.version");
        tbs.eseal = SESeal.getInstance(seq.getObjectAt(1));
        tbs.timeInfo = Asn1Checks.bitString(seq.getObjectAt(2), "TBS_Sign.timeInfo");
        tbs.dataHash = Asn1Checks.bitString(seq.getObjectAt(3), "TBS_Sign.dataHash");
        tbs.propertyInfo = Asn1Checks.ia5String(seq.getObjectAt(4), "TBS_Sign.propertyInfo");
        tbs.cert = Asn1Checks.octetString(seq.getObjectAt(5), "TBS_Sign.cert");
        tbs.signatureAlgorithm = Asn1Checks.oid(seq.getObjectAt(6), "TBS_Sign.signatureAlgorithm");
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

    public DERBitString getTimeInfo() {
        return timeInfo;
    }

    public TBS_Sign setTimeInfo(DERBitString timeInfo) {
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

    public ASN1OctetString getCert() {
        return cert;
    }

    public TBS_Sign setCert(byte[] cert) {
        this.cert = new DEROctetString(cert);
        return this;
    }

    public ASN1ObjectIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public TBS_Sign setSignatureAlgorithm(ASN1ObjectIdentifier signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(Asn1Checks.required(version, "TBS_Sign.version"));
        v.add(Asn1Checks.required(eseal, "TBS_Sign.eseal"));
        v.add(Asn1Checks.required(timeInfo, "TBS_Sign.timeInfo"));
        v.add(Asn1Checks.required(dataHash, "TBS_Sign.dataHash"));
        v.add(Asn1Checks.required(propertyInfo, "TBS_Sign.propertyInfo"));
        v.add(Asn1Checks.required(cert, "TBS_Sign.cert"));
        v.add(Asn1Checks.required(signatureAlgorithm, "TBS_Sign.signatureAlgorithm"));
        return new DERSequence(v);
    }
}
