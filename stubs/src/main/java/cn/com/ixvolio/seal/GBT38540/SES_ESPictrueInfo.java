// Stand-in written for this project for the maker's library class SES_ESPictrueInfo (the
// maker's library is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_ESPictrueInfo ::= SEQUENCE { type IA5String, data OCTET STRING, width INTEGER, height INTEGER }
 */
public class SES_ESPictrueInfo extends ASN1Object {

    private DERIA5String type;
    private ASN1OctetString data;
    private ASN1Integer width;
    private ASN1Integer height;

    public SES_ESPictrueInfo() {
    }

    public static SES_ESPictrueInfo getInstance(Object o) {
        if (o instanceof SES_ESPictrueInfo) {
            return (SES_ESPictrueInfo) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "SES_ESPictrueInfo", 4, 4);
        SES_ESPictrueInfo info = new SES_ESPictrueInfo();
        info.type = Asn1Checks.ia5String(seq.getObjectAt(0), "SES_ESPictrueInfo.type");
        info.data = Asn1Checks.octetString(seq.getObjectAt(1), "SES_ESPictrueInfo.data");
        info.width = Asn1Checks.integer(seq.getObjectAt(2), "SES_ESPictrueInfo.width");
        info.height = Asn1Checks.integer(seq.getObjectAt(3), "SES_ESPictrueInfo.height");
        return info;
    }

    public DERIA5String getType() {
        return type;
    }

    public SES_ESPictrueInfo setType(String type) {
        this.type = new DERIA5String(type);
        return this;
    }

    public ASN1OctetString getData() {
        return data;
    }

    public SES_ESPictrueInfo setData(byte[] data) {
        this.data = new DEROctetString(data);
        return this;
    }

    public ASN1Integer getWidth() {
        return width;
    }

    public SES_ESPictrueInfo setWidth(int width) {
        this.width = new ASN1Integer(width);
        return this;
    }

    public SES_ESPictrueInfo setWidth(Integer width) {
        this.width = new ASN1Integer(Asn1Checks.required(width, "SES_ESPictrueInfo.width").longValue());
        return this;
    }

    public ASN1Integer getHeight() {
        return height;
    }

    public SES_ESPictrueInfo setHeight(int height) {
        this.height = new ASN1Integer(height);
        return this;
    }

    public SES_ESPictrueInfo setHeight(Integer height) {
        this.height = new ASN1Integer(Asn1Checks.required(height, "SES_ESPictrueInfo.height").longValue());
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(4);
        v.add(Asn1Checks.required(type, "SES_ESPictrueInfo.type"));
        v.add(Asn1Checks.required(data, "SES_ESPictrueInfo.data"));
        v.add(Asn1Checks.required(width, "SES_ESPictrueInfo.width"));
        v.add(Asn1Checks.required(height, "SES_ESPictrueInfo.height"));
        return new DERSequence(v);
    }
}
