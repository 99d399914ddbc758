// Stand-in written for this project for the maker's library class SES_Header (the maker's
// library is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_Header ::= SEQUENCE { id IA5String ("ES"), version INTEGER, vid IA5String }
 */
public class SES_Header extends ASN1Object {

    public static final ASN1Integer V4 = new ASN1Integer(4);

    private final DERIA5String id;
    private final ASN1Integer version;
    private final DERIA5String vid;

    public SES_Header(ASN1Integer version, DERIA5String vid) {
        this(new DERIA5String("ES"), version, vid);
    }

    private SES_Header(DERIA5String id, ASN1Integer version, DERIA5String vid) {
        this.id = id;
        this.version = version;
        this.vid = vid;
    }

    public static SES_Header getInstance(Object o) {
        if (o instanceof SES_Header) {
            return (SES_Header) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_Header", 3, 3);
        return new SES_Header(
                Asn1Checks.ia5String(seq.getObjectAt(0), "SES_Header.id"),
                Asn1Checks.integer(seq.getObjectAt(1), "SES_Header.version"),
                Asn1Checks.ia5String(seq.getObjectAt(2), "SES_Header.vid"));
    }

    public DERIA5String getId() {
        return id;
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public DERIA5String getVid() {
        return vid;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(3);
        v.add(Asn1Checks.required(id, "SES_Header.id"));
        v.add(Asn1Checks.required(version, "SES_Header.version"));
        v.add(Asn1Checks.required(vid, "SES_Header.vid"));
        return new DERSequence(v);
    }
}
