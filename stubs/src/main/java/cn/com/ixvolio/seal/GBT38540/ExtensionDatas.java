// Stand-in written for this project for the maker's library class ExtensionDatas (the maker's
// library is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * ExtensionDatas ::= SEQUENCE OF ExtData
 */
public class ExtensionDatas extends ASN1Object {

    private final List<ExtData> extDatas = new ArrayList<>();

    public ExtensionDatas() {
    }

    public static ExtensionDatas getInstance(Object o) {
        if (o instanceof ExtensionDatas) {
            return (ExtensionDatas) o;
        }
        ASN1Sequence seq = Asn1Checks.sequence(o, "ExtensionDatas", 0, Integer.MAX_VALUE);
        ExtensionDatas datas = new ExtensionDatas();
        for (int i = 0; i < seq.size(); i++) {
            datas.add(ExtData.getInstance(seq.getObjectAt(i)));
        }
        return datas;
    }

    public ExtensionDatas add(ExtData extData) {
        extDatas.add(Asn1Checks.required(extData, "ExtensionDatas element"));
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(extDatas.size());
        for (ExtData extData : extDatas) {
            v.add(extData);
        }
        return new DERSequence(v);
    }
}
