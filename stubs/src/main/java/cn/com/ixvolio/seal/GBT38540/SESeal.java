// Stand-in written for this project for the maker's library class SESeal (the maker's library
// is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SESeal ::= SEQUENCE { eSealInfo SES_SealInfo, cert OCTET STRING, signAlgID OBJECT IDENTIFIER,
 * signedValue BIT STRING }. Parsing demands exactly these four elements, so a GM/T 0031 seal
 * (two elements) is rejected.
 */
public class SESeal extends ASN1Object {

    private SES_SealInfo eSealInfo;
    private ASN1OctetString cert;
    private ASN1ObjectIdentifier signAlgID;
    private DERBitString signedValue;

    public SESeal() {
    }

    public static SESeal getInstance(Object o) {
        if (o instanceof SESeal) {
            return (SESeal) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SESeal", 4, 4);
        SESeal seal = new SESeal();
        seal.eSealInfo = SES_SealInfo.getInstance(seq.getObjectAt(0));
        seal.cert = Asn1Checks.octetString(seq.getObjectAt(1), "SESeal.cert");
        seal.signAlgID = Asn1Checks.oid(seq.getObjectAt(2), "SESeal.signAlgID");
        seal.signedValue = Asn1Checks.bitString(seq.getObjectAt(3), "SESeal.signedValue");
        return seal;
    }

    public SES_SealInfo geteSealInfo() {
        return eSealInfo;
    }

    public SESeal seteSealInfo(SES_SealInfo eSealInfo) {
        this.eSealInfo = eSealInfo;
        return this;
    }

    public ASN1OctetString getCert() {
        return cert;
    }

    public SESeal setCert(byte[] cert) {
        this.cert = new DEROctetString(cert);
        return this;
    }

    public ASN1ObjectIdentifier getSignAlgID() {
        return signAlgID;
    }

    public SESeal setSignAlgID(ASN1ObjectIdentifier signAlgID) {
        this.signAlgID = signAlgID;
        return this;
    }

    public DERBitString getSignedValue() {
        return signedValue;
    }

    public SESeal setSignedValue(byte[] signedValue) {
        this.signedValue = new DERBitString(signedValue);
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(4);
        v.add(Asn1Checks.required(eSealInfo, "SESeal.eSealInfo"));
        v.add(Asn1Checks.required(cert, "SESeal.cert"));
        v.add(Asn1Checks.required(signAlgID, "SESeal.signAlgID"));
        v.add(Asn1Checks.required(signedValue, "SESeal.signedValue"));
        return new DERSequence(v);
    }
}
