// Stand-in written for this project for the maker's library class SES_Signature (the maker's
// library is not served by any registry), following GB/T 38540.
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
 * SES_Signature ::= SEQUENCE { toSign TBS_Sign, cert OCTET STRING,
 * signatureAlgID OBJECT IDENTIFIER, signature BIT STRING }
 */
public class SES_Signature extends ASN1Object {

    private TBS_Sign toSign;
    private ASN1OctetString cert;
    private ASN1ObjectIdentifier signatureAlgID;
    private DERBitString signature;

    public SES_Signature() {
    }

    public static SES_Signature getInstance(Object o) {
        if (o instanceof SES_Signature) {
            return (SES_Signature) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_Signature", 4, 4);
        SES_Signature sig = new SES_Signature();
        sig.toSign = TBS_Sign.getInstance(seq.getObjectAt(0));
        sig.cert = Asn1Checks.octetString(seq.getObjectAt(1), "SES_Signature.cert");
        sig.signatureAlgID = Asn1Checks.oid(seq.getObjectAt(2), "SES_Signature.signatureAlgID");
        sig.signature = Asn1Checks.bitString(seq.getObjectAt(3), "SES_Signature.signature");
        return sig;
    }

    public TBS_Sign getToSign() {
        return toSign;
    }

    public SES_Signature setToSign(TBS_Sign toSign) {
        this.toSign = toSign;
        return this;
    }

    public ASN1OctetString getCert() {
        return cert;
    }

    public SES_Signature setCert(byte[] cert) {
        this.cert = new DEROctetString(cert);
        return this;
    }

    public ASN1ObjectIdentifier getSignatureAlgID() {
        return signatureAlgID;
    }

    public SES_Signature setSignatureAlgID(ASN1ObjectIdentifier signatureAlgID) {
        this.signatureAlgID = signatureAlgID;
        return this;
    }

    public DERBitString getSignature() {
        return signature;
    }

    public SES_Signature setSignature(byte[] signature) {
        this.signature = new DERBitString(signature);
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(4);
        v.add(Asn1Checks.required(toSign, "SES_Signature.toSign"));
        v.add(Asn1Checks.required(cert, "SES_Signature.cert"));
        v.add(Asn1Checks.required(signatureAlgID, "SES_Signature.signatureAlgID"));
        v.add(Asn1Checks.required(signature, "SES_Signature.signature"));
        return new DERSequence(v);
    }
}
