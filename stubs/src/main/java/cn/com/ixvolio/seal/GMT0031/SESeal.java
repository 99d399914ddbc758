// Stand-in written for this project for the maker's library class SESeal (the maker's library
// is not served by any registry), following GM/T 0031.
package cn.com.ixvolio.seal.GMT0031;

import cn.com.ixvolio.seal.GBT38540.Asn1Checks;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * SESeal ::= SEQUENCE { eSealInfo SES_SealInfo, signInfo SES_SignInfo }. Parsing demands exactly
 * these two elements, so a GB/T 38540 seal (four elements) is rejected.
 */
public class SESeal extends ASN1Object {

    private SES_SealInfo eSealInfo;
    private SES_SignInfo signInfo;

    public SESeal() {
    }

    public static SESeal getInstance(Object o) {
        if (o instanceof SESeal) {
            return (SESeal) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SESeal", 2, 2);
        SESeal seal = new SESeal();
        seal.eSealInfo = SES_SealInfo.getInstance(seq.getObjectAt(0));
        seal.signInfo = SES_SignInfo.getInstance(seq.getObjectAt(1));
        return seal;
    }

    public SES_SealInfo geteSealInfo() {
        return eSealInfo;
    }

    public SESeal seteSealInfo(SES_SealInfo eSealInfo) {
        this.eSealInfo = eSealInfo;
        return this;
    }

    public SES_SignInfo getSignInfo() {
        return signInfo;
    }

    public SESeal setSignInfo(SES_SignInfo signInfo) {
        this.signInfo = signInfo;
        return this;
    }

    /**
     * The part the seal's maker signs: SEQUENCE { eSealInfo, cert, signatureAlgorithm }.
     */
    public ASN1Sequence getToSignData() {
        SES_SignInfo info = Asn1Checks.required(signInfo, "SESeal.signInfo");
        ASN1EncodableVector v = new ASN1EncodableVector(3);
        v.add(Asn1Checks.required(eSealInfo, "SESeal.eSealInfo"));
        v.add(Asn1Checks.required(info.getCert(), "SES_SignInfo.cert"));
        v.add(Asn1Checks.required(info.getSignatureAlgorithm(), "SES_SignInfo.signatureAlgorithm"));
        return new DERSequence(v);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(Asn1Checks.required(eSealInfo, "SESeal.eSealInfo"));
        v.add(Asn1Checks.required(signInfo, "SESeal.signInfo"));
        return new DERSequence(v);
    }
}
