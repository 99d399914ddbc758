// Helper written for this project (not a class of the maker's library): strict parsing checks
// shared by the GB/T 38540 and GM/T 0031 stand-in structures.
package cn.com.ixvolio.seal.GBT38540;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERUTF8String;

public final class Asn1Checks {

    private Asn1Checks() {
    }

    /** Turns an ASN.1 object or DER bytes into a primitive; anything else is rejected. */
    public static ASN1Primitive toPrimitive(Object o, String what) {
        if (o instanceof byte[]) {
            try {
                return ASN1Primitive.fromByteArray((byte[]) o);
            } catch (IOException | RuntimeException e) {
                throw new IllegalArgumentException(what + ": not a valid DER encoding: " + e.getMessage(), e);
            }
        }
        if (o instanceof ASN1Encodable) {
            return ((ASN1Encodable) o).toASN1Primitive();
        }
        throw new IllegalArgumentException(what + ": cannot parse "
                + (o == null ? "null" : o.getClass().getName()));
    }

    /** A SEQUENCE with between min and max elements. */
    public static ASN1Sequence sequence(Object o, String what, int min, int max) {
        ASN1Primitive p = toPrimitive(o, what);
        if (!(p instanceof ASN1Sequence)) {
            throw new IllegalArgumentException(what + ": expected a SEQUENCE, got " + p.getClass().getSimpleName());
        }
        ASN1Sequence seq = (ASN1Sequence) p;
        if (seq.size() < min || seq.size() > max) {
            throw new IllegalArgumentException(what + ": expected "
                    + (min == max ? String.valueOf(min) : min + " to " + max)
                    + " elements, got " + seq.size());
        }
        return seq;
    }

    public static ASN1Integer integer(ASN1Encodable e, String what) {
        return expect(e, ASN1Integer.class, what, "INTEGER");
    }

    public static ASN1ObjectIdentifier oid(ASN1Encodable e, String what) {
        return expect(e, ASN1ObjectIdentifier.class, what, "OBJECT IDENTIFIER");
    }

    public static ASN1OctetString octetString(ASN1Encodable e, String what) {
        return expect(e, ASN1OctetString.class, what, "OCTET STRING");
    }

    public static ASN1GeneralizedTime generalizedTime(ASN1Encodable e, String what) {
        return expect(e, ASN1GeneralizedTime.class, what, "GeneralizedTime");
    }

    public static ASN1UTCTime utcTime(ASN1Encodable e, String what) {
        return expect(e, ASN1UTCTime.class, what, "UTCTime");
    }

    public static DERIA5String ia5String(ASN1Encodable e, String what) {
        ASN1IA5String s = expect(e, ASN1IA5String.class, what, "IA5String");
        return s instanceof DERIA5String ? (DERIA5String) s : new DERIA5String(s.getString());
    }

    public static DERUTF8String utf8String(ASN1Encodable e, String what) {
        ASN1UTF8String s = expect(e, ASN1UTF8String.class, what, "UTF8String");
        return s instanceof DERUTF8String ? (DERUTF8String) s : new DERUTF8String(s.getString());
    }

    public static DERBitString bitString(ASN1Encodable e, String what) {
        ASN1BitString s = expect(e, ASN1BitString.class, what, "BIT STRING");
        return DERBitString.convert(s);
    }

    /** Fails with a clear message when a field needed for encoding was never set. */
    public static <T> T required(T value, String what) {
        if (value == null) {
            throw new IllegalStateException(what + " is not set");
        }
        return value;
    }

    private static <T> T expect(ASN1Encodable e, Class<T> type, String what, String asn1Name) {
        ASN1Primitive p = e == null ? null : e.toASN1Primitive();
        if (!type.isInstance(p)) {
            throw new IllegalArgumentException(what + ": expected " + asn1Name + ", got "
                    + (p == null ? "nothing" : p.getClass().getSimpleName()));
        }
        return type.cast(p);
    }
}
