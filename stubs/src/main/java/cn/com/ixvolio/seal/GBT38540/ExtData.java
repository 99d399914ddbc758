// Stand-in written for this project for the maker's library class ExtData (the maker's library
// is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * ExtData ::= SEQUENCE { extnID OBJECT IDENTIFIER, extnValue OCTET STRING }. The standard's
 * optional critical BOOLEAN DEFAULT FALSE is not supported: it is never written, and an ExtData
 * carrying it is rejected.
 */
public class ExtData extends ASN1Object {

    private final ASN1ObjectIdentifier extnID;
    private final ASN1OctetString extnValue;

    public ExtData(ASN1ObjectIdentifier extnID, ASN1OctetString extnValue) {
        this.extnID = extnID;
        this.extnValue = extnValue;
    }

    public static ExtData getInstance(Object o) {
        if (o instanceof ExtData) {
            return (ExtData) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "ExtData", 2, 2);
        return new ExtData(
                Asn1Checks.oid(seq.getObjectAt(0), "ExtData.extnID"),
                Asn1Checks.octetString(seq.getObjectAt(1), "ExtData.extnValue"));
    }

    public ASN1ObjectIdentifier getExtnID() {
        return extnID;
    }

    public ASN1OctetString getExtnValue() {
        return extnValue;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(Asn1Checks.required(extnID, "ExtData.extnID"));
        v.add(Asn1Checks.required(extnValue, "ExtData.extnValue"));
        return new DERSequence(v);
    }
}
