/*
 * Carries the request fields for placing a seal on a PDF page, located by coordinates or by
 * keyword. verifyParams adds a required certificate check on top of the inherited checks.
 * getFileContent reads a file into bytes, or returns null on failure. sign takes a Base64
 * certificate, private key and data, picks an RSA or SM2 scheme from the certificate's public key,
 * and returns a Base64 signature.
 */
package cn.com.ixvolio.entity.param;

import cn.com.ixvolio.jcee.common.impl.SparkSignature;
import cn.com.ixvolio.jcee.common.impl.key.SparkECPrivateKey;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.common.impl.utils.PrivateKeyBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import lombok.Data;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.util.StringUtils;

@Data
public class SealV2Param extends BaseVerifyFrom {

    //需要签章的原始文件
    private Integer pdfId;
    private String pdf;
    //签章所在的页码
    private Integer pdfPage;
    //证书
    private String crt;
    //签章id
    private String stampId;
    //是否展示印章
    private Integer showStamp;
    //关键字定位
    private String stampKeyWord;
    //关键字所在的位置
    private Integer stampKeyWordIndex;
    //签可在PDF页的X轴坐标
    private Integer stampX;
    //签章可在PDF页的Y轴坐标
    private Integer stampY;
    //缩放比例
    private Integer stampScale;
    //X轴偏移量
    private Integer stampOffsetX;
    //Y轴偏移量
    private Integer stampOffsetY;
    //图像签章数据
    private String stampImages;
    //文字签章信息
    private String stampTexts;
    //签章原因
    private String reason;
    //签章地址
    private String location;


    @Override
    protected void verifyParams() throws Exception {
        // The parent checks run first, so their errors are reported before a missing certificate.
        super.verifyParams();
        // StringUtils.isEmpty counts null and "" as empty, so a certificate made only of spaces
        // still passes.
        if (StringUtils.isEmpty(crt)) throw new Exception("签名证书不能为空");
    }

    public static void main(String[] args) throws Exception {
    }

    public static byte[] getFileContent(String filePath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            // The buffer is sized from available() and then filled by a single read call.
            int len = is.available();
            byte[] bytes = new byte[len];
            is.read(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, is printed and returned as null instead of
            // thrown, so callers must check for null.
            return null;
        } finally {
            // The stream stays null if the FileInputStream constructor threw, so close is only
            // called on a stream that was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The crt parameter hides the field of the same name, so this method ignores the object's own
     * certificate.
     */
    public String sign(String crt, String privk, String data) throws Exception {
        // Security.addProvider does nothing and returns -1 when a provider with the same name is
        // already installed, so repeated calls do not stack providers.
        Security.addProvider(new BouncyCastleProvider());
        byte[] privateKeyDB = Base64.decode(privk);
        X509Certificate certificate = CertificateConverter.fromBase64(crt);
        // Only the exact string "RSA" selects SHA1withRSA with the "SC" provider key builder;
        // every other key algorithm falls to the ECDSASM2withSM3 branch.
        String sigAlg = certificate.getPublicKey().getAlgorithm();
        byte[] signature;
        if (sigAlg.equals("RSA")) {
            PrivateKey prvKey = PrivateKeyBuilder.buildPrivateKey(privateKeyDB, "SC");
            SparkSignature sparkSignature = SparkSignature.getInstance("SHA1withRSA");
            sparkSignature.initSign(prvKey);
            // The data argument is Base64-decoded first, so the raw bytes are what gets signed.
            sparkSignature.update(Base64.decode(data));
            signature = sparkSignature.digestSign();
        } else {
            SparkECPrivateKey sparkECPrivateKey = PrivateKeyBuilder.buildSparkECPrivateKey(privateKeyDB);
            PrivateKey prvKey = sparkECPrivateKey.getECPrivateKey();
            SparkSignature sparkSignature = SparkSignature.getInstance("ECDSASM2withSM3");
            sparkSignature.initSign(prvKey);
            sparkSignature.update(Base64.decode(data));
            signature = sparkSignature.digestSign();
        }
        // A null signature becomes a null return rather than an encoding error.
        if (signature != null) {
            return Base64.toBase64String(signature);
        }
        return null;
    }

}
