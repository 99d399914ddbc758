package cn.com.ixvolio.jcee.common.impl.ecc.cipher;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the maker's SM4 cipher (not served by any registry): SM4 with PKCS#7 padding, where
 * init's opmode 1 encrypts and 0 decrypts, and doFinal returns the whole result.
 */
public class SM4SymmetricCipher {
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private final Cipher cipher;
    private final ByteArrayOutputStream result = new ByteArrayOutputStream();

    private SM4SymmetricCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public static SM4SymmetricCipher getInstance(String mode) throws GeneralSecurityException {
        return new SM4SymmetricCipher(Cipher.getInstance("SM4/" + mode + "/PKCS7Padding", PROVIDER));
    }

    public void init(int opmode, byte[] key, byte[] iv) throws GeneralSecurityException {
        cipher.init(opmode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv));
        result.reset();
    }

    public void update(byte[] data) {
        byte[] out = cipher.update(data);
        if (out != null) {
            result.write(out, 0, out.length);
        }
    }

    public byte[] doFinal() throws GeneralSecurityException {
        byte[] out = cipher.doFinal();
        result.write(out, 0, out.length);
        return result.toByteArray();
    }
}
