package cn.com.ixvolio.svs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

/**
 * Stand-in for the maker's SVS (signature verification server), which cannot be had here. It
 * answers POST /svs/verify, whose JSON body holds a Base64 certificate as "crt", with
 * {"code":0,"msg":...} when the certificate is within its validity and issued by one of the
 * trusted CA certificates it was started with, else with code -1 and the check that failed.
 *
 * Start: java ... cn.com.ixvolio.svs.SvsServer PORT CA_CERT_FILE... (PEM or DER)
 */
public class SvsServer {
    private static final Pattern CRT = Pattern.compile("\"crt\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        List<X509Certificate> trusted = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            try (InputStream in = new FileInputStream(args[i])) {
                trusted.add(parse(IOUtils.toByteArray(in)));
            }
        }
        start(Integer.parseInt(args[0]), trusted);
        System.out.println("SVS stand-in listening on " + args[0] + ", trusting " + trusted.size() + " CA certificate(s)");
    }

    public static HttpServer start(int port, List<X509Certificate> trusted) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/svs/verify", exchange -> {
            Matcher matcher = CRT.matcher(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String error = matcher.find() ? verify(matcher.group(1), trusted) : "请求中没有证书";
            String json = error == null ? "{\"code\":0,\"msg\":\"证书验证成功\"}"
                    : "{\"code\":-1,\"msg\":\"" + error.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * @return null when the certificate passes, else the check that failed
     */
    static String verify(String base64Cert, List<X509Certificate> trusted) {
        X509Certificate certificate;
        try {
            certificate = parse(Base64.decodeBase64(base64Cert));
        } catch (Exception e) {
            return "证书解析失败";
        }
        try {
            certificate.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            return "证书不在有效期内";
        }
        for (X509Certificate ca : trusted) {
            if (ca.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                try {
                    certificate.verify(ca.getPublicKey());
                    return null;
                } catch (Exception e) {
                    // another trusted CA of the same name may have issued it
                }
            }
        }
        return "证书链验证失败,证书不是由受信任的CA颁发";
    }

    private static X509Certificate parse(byte[] encoded) throws Exception {
        return (X509Certificate) new CertificateFactory().engineGenerateCertificate(new ByteArrayInputStream(encoded));
    }
}
