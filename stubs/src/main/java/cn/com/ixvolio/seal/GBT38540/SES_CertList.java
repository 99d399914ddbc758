// Stand-in written for this project for the maker's library class SES_CertList (the maker's
// library is not served by any registry), following GB/T 38540.
package cn.com.ixvolio.seal.GBT38540;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * SES_CertList ::= CHOICE { certs CertInfoList, certDigestList CertDigestList }, with
 * CertInfoList ::= SEQUENCE OF OCTET STRING. Only the certificate-list form (certListType 1) is
 * supported; the digest-list form (certListType 2) is rejected.
 */
public class SES_CertList extends ASN1Object {

    private static final int TYPE_CERTS = 1;

    private final List<ASN1OctetString> certs;

    private SES_CertList(List<ASN1OctetString> certs) {
        this.certs = certs;
    }

    public static SES_CertList getInstance(ASN1Integer certListType, Object obj) {
        if (certListType == null) {
            throw new IllegalArgumentException("SES_CertList: certListType is missing");
        }
        if (!BigInteger.valueOf(TYPE_CERTS).equals(certListType.getValue())) {
            throw new IllegalArgumentException("SES_CertList: unsupported certListType " + certListType.getValue()
                    + " (only 1, a list of certificates, is supported)");
        }
        if (obj instanceof SES_CertList) {
            return (SES_CertList) obj;
        }
        ASN1Sequence seq = Asn1Checks.sequence(obj, "SES_CertList", 0, Integer.MAX_VALUE);
        List<ASN1OctetString> certs = new ArrayList<>(seq.size());
        for (int i = 0; i < seq.size(); i++) {
            certs.add(Asn1Checks.octetString(seq.getObjectAt(i), "SES_CertList.certs[" + i + "]"));
        }
        return new SES_CertList(Collections.unmodifiableList(certs));
    }

    public List<ASN1OctetString> getCerts() {
        return certs;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(certs.size());
        for (ASN1OctetString cert : certs) {
            v.add(cert);
        }
        return new DERSequence(v);
    }
}
