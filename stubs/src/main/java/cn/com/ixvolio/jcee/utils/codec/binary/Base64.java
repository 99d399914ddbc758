package cn.com.ixvolio.jcee.utils.codec.binary;

/**
 * Stand-in for the maker's Base64 codec (not served by any registry): decodeBase64(String) and
 * encodeBase64String(byte[]) come from commons-codec.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
