// Stand-in written for this project for the maker's library class SES_SignInfo (the maker's
// library is not served by any registry), following GM/T 0031.
package cn.com.ixvolio.seal.GMT0031;

import cn.com.ixvolio.seal.GBT38540.Asn1Checks;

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
 * SES_SignInfo ::= SEQUENCE { cert OCTET STRING, signatureAlgorithm OBJECT IDENTIFIER,
 * signData BIT STRING }. The fields stay mutable, and the encoding is built from their current
 * values, so a parsed seal can get its signature filled in and be encoded again.
 */
public class SES_SignInfo extends ASN1Object {

    private ASN1OctetString cert;
    private ASN1ObjectIdentifier signatureAlgorithm;
    private DERBitString signData;

    public SES_SignInfo() {
    }

    public static SES_SignInfo getInstance(Object o) {
        if (o instanceof SES_SignInfo) {
            return (SES_SignInfo) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_SignInfo", 3, 3);
        SES_SignInfo info = new SES_SignInfo();
        info.cert = Asn1Checks.octetString(seq.getObjectAt(0), "SES_SignInfo.cert");
        info.signatureAlgorithm = Asn1Checks.oid(seq.getObjectAt(1), "SES_SignInfo.signatureAlgorithm");
        info.signData = Asn1Checks.bitString(seq.getObjectAt(2), "SES_SignInfo.signData");
        return info;
    }

    public ASN1OctetString getCert() {
        return cert;
    }

    public SES_SignInfo setCert(byte[] cert) {
        this.cert = new DEROctetString(cert);
        return this;
    }

    public ASN1ObjectIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public SES_SignInfo setSignatureAlgorithm(ASN1ObjectIdentifier signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
        return this;
    }

    public DERBitString getSignData() {
        return signData;
    }

    public SES_SignInfo setSignData(byte[] signData) {
        this.signData = new DERBitString(signData);
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(3);
        v.add(Asn1Checks.required(cert, "SES_SignInfo.cert"));
        v.add(Asn1Checks.required(signatureAlgorithm, "SES_SignInfo.signatureAlgorithm"));
        v.add(Asn1Checks.required(signData, "SES_SignInfo.signData"));
        return new DERSequence(v);
    }
}
