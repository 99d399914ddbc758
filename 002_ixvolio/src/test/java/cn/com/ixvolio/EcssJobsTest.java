/*
 * Drives the server's admin and app APIs in one ordered run against a freshly created database,
 * while a MockWebServer answers for SIMP with seals built in this class. The static settings hook
 * builds the test PKI, fills SEALS and starts the mock server before the Spring context exists, so
 * the stamp service registered in test 4 can point at it. One test instance lives for the whole
 * class, and the ordered tests pass state to later tests through instance fields such as
 * superToken, appKey, appSecret, stampServiceId, pdfId and signedPdf, so no test can run alone or
 * out of order. App-facing calls are signed with the app secret, and PDFs travel SM4-encrypted
 * under that same secret.
 */
package cn.com.ixvolio;

import cn.com.ixvolio.entity.param.SealV2Param;
import cn.com.ixvolio.seal.GBT38540.SES_CertList;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.seal.GBT38540.SES_ESPropertyInfo;
import cn.com.ixvolio.seal.GBT38540.SES_Header;
import cn.com.ixvolio.seal.GBT38540.SES_SealInfo;
import cn.com.ixvolio.seal.GBT38540.SESeal;
import cn.com.ixvolio.seal.GBT38540.ExtensionDatas;
import cn.com.ixvolio.seal.GMT0031.SES_SignInfo;
import cn.com.ixvolio.util.ParamsSignUtils;
import cn.com.ixvolio.util.SM4Utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Paragraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * ECSS's jobs against MariaDB; a MockWebServer answers for SIMP with seals built here.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EcssJobsTest extends JobTestSupport {
    /**
     * Shared secret of the mock SIMP: the dispatcher recomputes each request's sign with it, and
     * test 4 stores it as the stamp service's secret so the server signs its SIMP calls with the
     * same value.
     */
    static final String SIMP_SECRET = "0123456789abcdef0123456789abcdef";
    /**
     * Milliseconds in a day, 86,400,000; the long literal matters because 365 * DAY is
     * 31,536,000,000, which does not fit in an int.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * Test identities created once in settings; the true flag is passed only for the two SM2
     * CA-issued entities and the SM2 CA itself.
     */
    static TestPki ca, smCa, admin1, admin2, admin3, auditor, maker, smMaker, holder, smHolder;
    static MockWebServer simp;
    /**
     * Maps a holder certificate's fingerprint to its Base64 DER seal; the mock SIMP reads it to
     * answer stamp list requests, and tests compare returned seals against it.
     */
    static final Map<String, String> SEALS = new TreeMap<>();

    /**
     * Used to change rows directly (disabling admins and apps) and to read ids and stored
     * signatures that the API does not return.
     */
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Filled by earlier tests and read by later ones; this works only because the PER_CLASS
     * lifecycle keeps a single instance for all tests.
     */
    String superToken, appKey, appSecret;
    int appId, stampServiceId, pdfId;
    byte[] signedPdf;

    /**
     * Runs before the Spring context is built, so all certificates, both seals and the mock server
     * exist before the application starts; the registered datasource URL points the application at
     * the freshly created ecss_test database.
     */
    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) throws Exception {
        ca = TestPki.ca("Test CA", false);
        smCa = TestPki.ca("SM2 CA", true);
        admin1 = ca.issue("Admin1", false);
        admin2 = ca.issue("Admin2", false);
        admin3 = ca.issue("Admin3", false);
        auditor = ca.issue("Auditor", false);
        maker = ca.issue("Maker", false);
        smMaker = smCa.issue("SM2 Maker", true);
        holder = ca.issue("Holder", false);
        smHolder = smCa.issue("SM2 Holder", true);
        // The seal builders read holder, maker, smHolder and smMaker from the static fields, so
        // these calls must follow the issue calls above.
        SEALS.put(holder.fingerprint(), gbtSeal());
        SEALS.put(smHolder.fingerprint(), gmtSeal());
        simp = new MockWebServer();
        simp.setDispatcher(new SimpStandIn());
        simp.start();
        String url = freshDatabase("ecss_test");
        registry.add("spring.datasource.url", () -> url);
    }

    @AfterAll
    void stop() throws Exception {
        simp.shutdown();
    }

    /**
     * Draws a filled circle on a 100 by 100 transparent canvas and encodes it as PNG; both seals
     * use it, and test 10 also sends its bytes as an extra stamp image.
     */
    private static SES_ESPictrueInfo picture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().fillOval(0, 0, 100, 100);
        ImageIO.write(image, "png", png);
        return new SES_ESPictrueInfo().setType("PNG").setData(png.toByteArray()).setWidth(100).setHeight(100);
    }

    /**
     * A GB/T 38540 seal for the holder, made by the maker.
     */
    private static String gbtSeal() throws Exception {
        // The validity window runs from one day before to 365 days after the test run, so the seal
        // is current whenever the tests execute.
        SES_ESPropertyInfo property = new SES_ESPropertyInfo().setType(new ASN1Integer(2)).setName(new DERUTF8String("合同章"))
                .setCertListType(SES_ESPropertyInfo.CertListType)
                .setCertList(SES_CertList.getInstance(SES_ESPropertyInfo.CertListType, new DERSequence(new DEROctetString(holder.certificate.getEncoded()))))
                .setCreateDate(new ASN1GeneralizedTime(new Date()))
                .setValidStart(new ASN1GeneralizedTime(new Date(System.currentTimeMillis() - DAY)))
                .setValidEnd(new ASN1GeneralizedTime(new Date(System.currentTimeMillis() + 365 * DAY)));
        SES_SealInfo info = new SES_SealInfo().setHeader(new SES_Header(SES_Header.V4, new DERIA5String("")))
                .setEsID(new DERIA5String("gbt")).setProperty(property).setPicture(picture());
        // The maker signs the DER encoding of the seal info; maker.sign returns Base64, so it is
        // decoded before being stored as the raw signed value, and the whole seal is then
        // DER-encoded and Base64-encoded for SEALS.
        return Base64.encodeBase64String(new SESeal().seteSealInfo(info).setCert(maker.certificate.getEncoded())
                .setSignAlgID(PKCSObjectIdentifiers.sha1WithRSAEncryption)
                .setSignedValue(Base64.decodeBase64(maker.sign(info.getEncoded("DER")))).getEncoded("DER"));
    }

    /**
     * A GM/T 0031 seal for the SM2 holder, made by the SM2 maker.
     */
    private static String gmtSeal() throws Exception {
        // Mirrors the GB/T seal for the SM2 holder, but with UTCTime dates and the certificate
        // list set directly as a sequence.
        cn.com.ixvolio.seal.GMT0031.SES_ESPropertyInfo property = new cn.com.ixvolio.seal.GMT0031.SES_ESPropertyInfo()
                .setType(new ASN1Integer(2)).setName(new DERUTF8String("国密章"))
                .setCertList(new DERSequence(new DEROctetString(smHolder.certificate.getEncoded())))
                .setCreateDate(new ASN1UTCTime(new Date()))
                .setValidStart(new ASN1UTCTime(new Date(System.currentTimeMillis() - DAY)))
                .setValidEnd(new ASN1UTCTime(new Date(System.currentTimeMillis() + 365 * DAY)));
        cn.com.ixvolio.seal.GMT0031.SES_SealInfo info = new cn.com.ixvolio.seal.GMT0031.SES_SealInfo()
                .setHeader(new SES_Header(new ASN1Integer(2), new DERIA5String(""))).setEsID(new DERIA5String("gmt"))
                .setProperty(property).setPicture(picture()).setExtDatas(new ExtensionDatas());
        // The seal is first assembled with an empty signature so that the signer's certificate and
        // algorithm are in place before the data to sign is taken from it.
        cn.com.ixvolio.seal.GMT0031.SESeal seal = new cn.com.ixvolio.seal.GMT0031.SESeal().seteSealInfo(info)
                .setSignInfo(new SES_SignInfo().setCert(smMaker.certificate.getEncoded())
                        .setSignatureAlgorithm(GMObjectIdentifiers.sm2sign_with_sm3).setSignData(new byte[0]));
        // Signs the bytes getToSignData returns with the SM2 maker's key and replaces the empty
        // placeholder; the seal is encoded only after this step, so the stored seal carries the
        // real signature.
        seal.getSignInfo().setSignData(Base64.decodeBase64(smMaker.sign(seal.getToSignData().getEncoded("DER"))));
        return Base64.encodeBase64String(seal.getEncoded("DER"));
    }

    /**
     * Answers for SIMP's /api: requests must carry the stamp service's sign; a holder's list holds
     * its seal; certificates and seals pass.
     */
    static class SimpStandIn extends Dispatcher {
        /**
         * Every request gets a JSON answer whose code reports whether its sign matched; the sign
         * check does not block the stamp list data, and any failure while reading or writing JSON
         * turns into an HTTP 500.
         */
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            try {
                JsonNode body = MAPPER.readTree(request.getBody().readUtf8());
                // All body fields except sign are gathered as text into a sorted map, so the
                // recomputed sign depends only on field names and values, not on their order in
                // the JSON.
                TreeMap<String, String> params = new TreeMap<>();
                for (Iterator<Map.Entry<String, JsonNode>> it = body.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> field = it.next();
                    if (!field.getKey().equals("sign")) {
                        params.put(field.getKey(), field.getValue().asText());
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                // A request passes only when the sign recomputed with SIMP_SECRET equals the sign
                // field; a missing sign reads as an empty string and fails.
                boolean signed = ParamsSignUtils.sign(SIMP_SECRET, params).equals(body.path("sign").asText());
                result.put("code", signed ? 0 : -1);
                result.put("msg", signed ? "success" : "签名验证失败");
                // Only the stamp list path returns data: the seal is looked up by the fingerprint
                // parameter, and an unknown fingerprint yields an empty data array rather than an
                // error.
                if (request.getPath().equals("/api/stamp/list")) {
                    String seal = SEALS.get(params.get("fingerprint"));
                    Map<String, Object> stamp = new LinkedHashMap<>();
                    stamp.put("stampStatus", 100);
                    stamp.put("stampId", params.get("stampId"));
                    stamp.put("seal", seal);
                    // Mode is 0 when the seal found is the holder's GB/T entry from SEALS and 1
                    // for any other seal.
                    stamp.put("mode", seal == SEALS.get(holder.fingerprint()) ? 0 : 1);
                    result.put("data", seal == null ? new Object[0] : new Object[]{stamp});
                }
                return new MockResponse().setBody(MAPPER.writeValueAsString(result));
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500);
            }
        }
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, for example map("a", 1,
     * "b", 2) gives {a=1, b=2}; every even position must be a String, and an odd argument count
     * fails with an index error.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Adds the current app's appKey to the caller's map, which is changed in place, then sends the
     * request signed with that app's secret.
     */
    private JsonNode api(String path, Map<String, Object> params) throws Exception {
        params.put("appKey", appKey);
        return signedForm(path, appSecret, params);
    }

    /**
     * Encrypts with SM4 under the app secret and Base64-encodes the result, the form the app APIs
     * expect for PDFs.
     */
    private String encrypt(byte[] pdf) throws Exception {
        return Base64.encodeBase64String(SM4Utils.encrypt(appSecret, pdf));
    }

    /**
     * Produces a two-page PDF: the AreaBreak pushes the SIGNHERE line onto page 2, which is where
     * test 10 expects a keyword-placed stamp to land.
     */
    private static byte[] contract() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(new PdfDocument(new PdfWriter(out)));
        document.add(new Paragraph("Contract No. 42"));
        document.add(new AreaBreak());
        document.add(new Paragraph("Party B: SIGNHERE"));
        document.close();
        return out.toByteArray();
    }

    /**
     * The PDF of the row as /api/v1/stamp/pdf returns it, decrypted: type 0 the source, 1 the signed.
     */
    private byte[] fetchPdf(int id, int type) throws Exception {
        // Each parameter, including the sign the support class adds, goes into the form as text;
        // the response body is the encrypted PDF, so it is SM4-decrypted with the same app secret.
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post("/api/v1/stamp/pdf");
        signed(appSecret, map("appKey", appKey, "pdfid", id, "type", type)).forEach((key, value) -> request.param(key, value.toString()));
        return SM4Utils.decrypt(appSecret, mvc.perform(request).andReturn().getResponse().getContentAsByteArray());
    }

    @Test
    @Order(1)
    void initAndLogin() throws Exception {
        // Before setup, isinit reports 1; after both init steps below it reports 0.
        assertEquals(1, get("/admin/isinit").path("data").path("data").asInt());
        Map<String, Object> account = map("initType", 0, "account", "root", "password", "Passw0rd", "checkPassword", "other",
                "requestId", 1, "requestAnswer", "猫");
        // Init is rejected when the two password entries differ.
        assertEquals("两次密码输入不一致", json("POST", "/admin/init", account).path("msg").asText());
        account.put("checkPassword", "Passw0rd");
        assertEquals(0, json("POST", "/admin/init", account).path("code").asInt());
        // Signature 2 is deliberately made with admin1's key, so the server reports that
        // certificate 2 failed signature verification; the next lines fix it with admin2's
        // signature and retry.
        Map<String, Object> certs = map("initType", 1, "crt1", admin1.crt(), "crt2", admin2.crt(), "crt3", admin3.crt(),
                "signature1", admin1.sign("null"), "signature2", admin1.sign("null"), "signature3", admin3.sign("null"));
        assertEquals("证书2验证签名失败", json("POST", "/admin/init", certs).path("msg").asText());
        certs.put("signature2", admin2.sign("null"));
        assertEquals(0, json("POST", "/admin/init", certs).path("code").asInt());
        assertEquals(0, get("/admin/isinit").path("data").path("data").asInt());

        assertEquals("管理员密码错误", json("POST", "/admin/login", map("account", "root", "password", "bad")).path("msg").asText());
        superToken = json("POST", "/admin/login", map("account", "root", "password", "Passw0rd")).path("data").path("token").asText();
        // The challenge login token is the server's challenge code plus the current time, then the
        // admin's signature over that text, each part joined by ||.
        String challenge = get("/admin/challengeCode").path("data").asText() + "||" + System.currentTimeMillis();
        Map<String, Object> certLogin = map("loginType", 1, "crt1", admin1.crt(), "token1", challenge + "||" + admin1.sign(challenge));
        JsonNode byCert = json("POST", "/admin/login", certLogin);
        assertTrue(byCert.path("data").path("hostcstoreVo1").path("subject").asText().contains("Admin1"));
        // Replaying the same challenge fails, which shows the server accepts a challenge code only
        // once.
        assertEquals("挑战码无效或已过期", json("POST", "/admin/login", certLogin).path("msg").asText());
        token = superToken;
        assertEquals(0, json("POST", "/admin/logout", map()).path("code").asInt());
    }

    @Test
    @Order(2)
    void tokenCheck() throws Exception {
        // Admin endpoints reject a request with no token and one with an unknown token with HTTP
        // 403 rather than a JSON error.
        assertEquals(403, mvc.perform(MockMvcRequestBuilders.post("/app/list")).andReturn().getResponse().getStatus());
        assertEquals(403, mvc.perform(MockMvcRequestBuilders.post("/app/list").header("x-auth-token", "forged")).andReturn().getResponse().getStatus());
    }

    @Test
    @Order(3)
    void admins() throws Exception {
        token = superToken;
        assertEquals(0, json("POST", "/admin", map("type", "cert", "crt", auditor.crt(), "nickName", "审计员", "roles", new int[]{2})).path("code").asInt());
        assertEquals(0, json("POST", "/admin", map("type", "account", "account", "ops", "password", "p1", "nickName", "运维", "roles", new int[]{4})).path("code").asInt());
        assertTrue(json("POST", "/admin", map("type", "account", "account", "ops", "password", "p", "roles", new int[]{4})).path("msg").asText().contains("已经存在"));
        JsonNode records = call(MockMvcRequestBuilders.post("/admin/list")).path("data").path("records");
        // The test relies on the list holding exactly the two admins added above, newest first, so
        // index 0 is the ops account and index 1 the auditor.
        assertEquals(2, records.size());
        int opsId = records.get(0).path("id").asInt();
        assertEquals(0, json("PUT", "/admin/" + opsId, map("type", "account", "password", "p2", "nickName", "运维2", "roles", new int[]{4, 8})).path("code").asInt());
        // Roles 4 and 8 are stored combined as one role value, 4 + 8 = 12.
        assertEquals(12, get("/admin/" + opsId).path("data").path("role").asInt());
        // Assigning admin2's certificate to the auditor fails because admin2 already registered it
        // during init.
        assertEquals("证书已经被其他管理员注册", json("PUT", "/admin/" + records.get(1).path("id").asInt(),
                map("type", "cert", "crt", admin2.crt(), "nickName", "审计员", "roles", new int[]{2})).path("msg").asText());
        assertEquals("超级管理员无法修改", json("PUT", "/admin/1", map("type", "account", "nickName", "x", "roles", new int[]{2})).path("msg").asText());
        assertEquals(0, json("POST", "/admin/login", map("account", "ops", "password", "p2")).path("code").asInt());
        // Status -1 set directly in the table disables the account, and the login after it is
        // refused.
        jdbc.update("update tb_admin set status = ? where id = ?", -1, opsId);
        assertEquals("管理员被禁用", json("POST", "/admin/login", map("account", "ops", "password", "p2")).path("msg").asText());
        // Resets the token to the super admin's before the delete calls.
        token = superToken;
        assertEquals("超级管理员无法删除", call(MockMvcRequestBuilders.delete("/admin/1")).path("msg").asText());
        call(MockMvcRequestBuilders.delete("/admin/batchDelete/" + opsId));
        // After the batch delete, the admin lookup returns null data, and a second delete reports
        // that the admin does not exist.
        assertTrue(get("/admin/" + opsId).path("data").isNull());
        assertEquals("管理员不存在", call(MockMvcRequestBuilders.delete("/admin/" + opsId)).path("msg").asText());
    }

    @Test
    @Order(4)
    void stampServices() throws Exception {
        token = superToken;
        // The mock server URL is stored without its trailing slash.
        String url = simp.url("").toString().replaceAll("/$", "");
        assertEquals(0, json("POST", "/stamp", map("aliasName", "SIMP", "url", url, "appKey", "simpkey", "appSecret", "wrong")).path("code").asInt());
        json("POST", "/stamp", map("aliasName", "临时", "url", url));
        JsonNode records = call(MockMvcRequestBuilders.post("/stamp/list")).path("data").path("records");
        // With newest first, index 1 is the SIMP entry created with the wrong secret; the update
        // below gives it SIMP_SECRET so the mock SIMP accepts the server's signed requests.
        stampServiceId = records.get(1).path("id").asInt();
        assertEquals(0, json("PUT", "/stamp/" + stampServiceId, map("aliasName", "SIMP", "url", url, "appKey", "simpkey", "appSecret", SIMP_SECRET)).path("code").asInt());
        // The stored secret comes back in the pin field.
        assertEquals(SIMP_SECRET, get("/stamp/" + stampServiceId).path("data").path("pin").asText());
        assertEquals("服务不存在", json("PUT", "/stamp/999", map()).path("msg").asText());
        call(MockMvcRequestBuilders.delete("/stamp/batchDelete/" + records.get(0).path("id").asInt()));
        // Deleting an already-deleted service reports failure instead of succeeding silently.
        assertEquals("删除失败", call(MockMvcRequestBuilders.delete("/stamp/" + records.get(0).path("id").asInt())).path("msg").asText());
    }

    @Test
    @Order(5)
    void apps() throws Exception {
        token = superToken;
        // templateId links the app to the stamp service from test 4, which is how the app's stamp
        // requests later reach the mock SIMP; concatName comes back as contact.name.
        Map<String, Object> app = map("name", "合同系统", "description", "d", "concatName", "张三", "concatPhone", "123", "templateId", stampServiceId);
        assertEquals(0, json("POST", "/app", app).path("code").asInt());
        json("POST", "/app", map("name", "临时1"));
        json("POST", "/app", map("name", "临时2"));
        JsonNode records = call(MockMvcRequestBuilders.post("/app/list")).path("data").path("records");
        assertEquals("张三", records.get(2).path("contact").path("name").asText());
        // Index 2 is the first app created, the real one; its key and secret sign every app API
        // call in later tests.
        appId = records.get(2).path("id").asInt();
        appKey = records.get(2).path("appKey").asText();
        appSecret = records.get(2).path("appSecret").asText();
        app.put("concatName", "李四");
        json("PUT", "/app/" + appId, app);
        assertEquals("李四", get("/app/" + appId).path("data").path("contact").path("name").asText());
        assertEquals(0, call(MockMvcRequestBuilders.delete("/app/" + records.get(1).path("id").asInt())).path("code").asInt());
        call(MockMvcRequestBuilders.delete("/app/batchDelete/" + records.get(0).path("id").asInt()));
        assertEquals("删除失败", call(MockMvcRequestBuilders.delete("/app/" + records.get(0).path("id").asInt())).path("msg").asText());
        // After both temporary apps are removed, only the real app is left.
        assertEquals(1, call(MockMvcRequestBuilders.post("/app/list")).path("data").path("total").asInt());
    }

    @Test
    @Order(6)
    void crl() throws Exception {
        token = superToken;
        assertTrue(get("/crl").path("data").isNull());
        // A Base64 text that does not parse as a CRL is rejected with a parse-failure message.
        assertEquals("CRL更新失败 CRL解析失败", call(MockMvcRequestBuilders.multipart("/crl").param("crlText", "bm90IGEgY3Js")).path("msg").asText());
        assertEquals(0, call(MockMvcRequestBuilders.multipart("/crl").param("crlText", ca.crl(null, null))).path("code").asInt());
        byte[] crl = Base64.decodeBase64(ca.crl(null, null));
        // The same CRL is accepted as an uploaded file under the crlFile part; the GET below
        // returns the Base64 of the bytes last uploaded.
        assertEquals(0, call(MockMvcRequestBuilders.multipart("/crl").file(new MockMultipartFile("crlFile", crl))).path("code").asInt());
        assertEquals(Base64.encodeBase64String(crl), get("/crl").path("data").path("crl").asText());
    }

    @Test
    @Order(7)
    void ldap() throws Exception {
        token = superToken;
        Map<String, Object> ldap = map("ip", "ldap.test", "port", 389, "loginDn", "cn=admin", "baseDn", "dc=test", "issuerCert", "bad");
        // An issuer certificate that fails to parse rejects the whole LDAP update.
        assertEquals("更新失败 证书解析失败", json("POST", "/ldap", ldap).path("msg").asText());
        ldap.put("issuerCert", ca.crt());
        assertEquals(0, json("POST", "/ldap", ldap).path("code").asInt());
        assertEquals("Test CA", get("/ldap").path("data").path("issuerCn").asText());
        // A later failed update leaves the stored settings untouched, so the issuer name is still
        // Test CA.
        ldap.put("issuerCert", "bad");
        json("POST", "/ldap", ldap);
        assertEquals("Test CA", get("/ldap").path("data").path("issuerCn").asText());
    }

    @Test
    @Order(8)
    void log() throws Exception {
        token = superToken;
        // The newest log row is the LDAP update from test 7, recorded as done by the super admin.
        JsonNode row = get("/log?size=1").path("data").path("records").get(0);
        assertEquals("更新LDAP服务", row.path("operation").asText());
        assertEquals("超级管理员", row.path("operateByName").asText());
        String id = row.path("id").asText();
        // The super admin's token may not audit, so the server reports the audit as failed; the
        // auditor then logs in by certificate challenge and the same audit succeeds.
        assertEquals("审计操作失败", call(MockMvcRequestBuilders.post("/log/audit").param("id", id).param("signature", auditor.sign("POST:/ldap"))).path("msg").asText());
        String challenge = get("/admin/challengeCode").path("data").asText() + "||" + System.currentTimeMillis();
        token = json("POST", "/admin/login", map("loginType", 1, "crt1", auditor.crt(), "token1", challenge + "||" + auditor.sign(challenge))).path("data").path("token").asText();
        assertEquals(0, call(MockMvcRequestBuilders.post("/log/audit").param("id", id).param("signature", auditor.sign("POST:/ldap"))).path("code").asInt());
        // The auditor's signature over the method and path is stored in the log row's sign column.
        assertEquals(auditor.sign("POST:/ldap"), jdbc.queryForObject("select sign from tb_log where id = ?", String.class, Integer.valueOf(id)));
        // A failed password login and a call with an unknown appKey produce the two newest log
        // rows, neither tied to an operator.
        json("POST", "/admin/login", map("account", "root", "password", "bad"));
        signedForm("/api/v1/stamp/info", appSecret, map("appKey", "nokey", "crt", holder.crt()));
        JsonNode rows = get("/log?size=2").path("data").path("records");
        assertTrue(rows.get(0).path("operateBy").isNull() && rows.get(1).path("operateBy").isNull());
    }

    @Test
    @Order(9)
    void qrCodePdfAndStampList() throws Exception {
        // App APIs authenticate by appKey and sign, so no admin token is sent.
        token = null;
        byte[] pdf = contract();
        JsonNode qcode = api("/api/v1/stamp/qcode", map("pdf", encrypt(pdf), "width", 200, "height", 200));
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(qcode.path("data").asText()))).getWidth());
        // The QR code call stores the uploaded PDF, and the newest source row is taken as its id.
        pdfId = jdbc.queryForObject("select max(id) from tb_source", Integer.class);
        assertArrayEquals(pdf, fetchPdf(pdfId, 0));
        // A forged sign gets HTTP status 510 rather than a JSON error body.
        assertEquals(510, mvc.perform(MockMvcRequestBuilders.post("/api/v1/stamp/pdf").param("appKey", appKey).param("pdfid", "" + pdfId)
                .param("type", "0").param("sign", "forged")).andReturn().getResponse().getStatus());
        // This request goes from the app to its stamp service and on to the mock SIMP, which
        // returns the holder's seal from SEALS.
        JsonNode stamps = api("/api/v1/stamp/info", map("crt", holder.crt(), "stampId", "s1"));
        assertEquals(SEALS.get(holder.fingerprint()), stamps.path("data").get(0).path("seal").asText());

        assertEquals("appKey不存在", signedForm("/api/v1/stamp/info", appSecret, map("appKey", "nokey", "crt", holder.crt())).path("msg").asText());
        // Status 0 disables the app and the call is refused; status 1 restores it for the tests
        // that follow.
        jdbc.update("update tb_app set status = ? where id = ?", 0, appId);
        assertEquals("应用不可用或被禁用", api("/api/v1/stamp/info", map("crt", holder.crt())).path("msg").asText());
        jdbc.update("update tb_app set status = ? where id = ?", 1, appId);
    }

    @Test
    @Order(10)
    void signAndVerifyPdfGbtByPageAndGmtByKeyword() throws Exception {
        token = null;
        // Places the stamp on page 1 at 300, 400 with scale 50; the widget checks below find those
        // same numbers as x, y and width.
        JsonNode toSign = api("/api/v2/stamp/pdf/sign/data", map("pdfId", pdfId, "pdfPage", 1, "crt", holder.crt(), "stampId", "s1",
                "stampX", 300, "stampY", 400, "stampScale", 50)).path("data");
        // The holder's GB/T seal from the non-SM CA yields sha1 as the hash algorithm.
        assertEquals("sha1", toSign.path("hashAlgo").asText());
        // A signature by the maker's key instead of the holder's is rejected.
        String wrong = maker.sign(Base64.decodeBase64(toSign.path("toSign").asText()));
        assertEquals("数据签名验证失败", api("/api/v2/stamp/pdf/sign", map("pdfId", pdfId, "signature", wrong)).path("msg").asText());
        String signature = new SealV2Param().sign(holder.crt(), holder.key(), toSign.path("toSign").asText());
        assertEquals(pdfId, api("/api/v2/stamp/pdf/sign", map("pdfId", pdfId, "signature", signature)).path("data").asInt());
        // Keeps the signed PDF in signedPdf for the revocation check in test 11.
        signedPdf = fetchPdf(pdfId, 1);
        PdfDocument document = new PdfDocument(new PdfReader(new ByteArrayInputStream(signedPdf)));
        com.itextpdf.kernel.geom.Rectangle place = PdfAcroForm.getAcroForm(document, false).getFormFields().values().iterator().next()
                .getWidgets().get(0).getRectangle().toRectangle();
        assertEquals(300, place.getX(), 0.01);
        assertEquals(400, place.getY(), 0.01);
        assertEquals(50, place.getWidth(), 0.01);
        document.close();
        assertEquals(0, api("/api/v2/stamp/pdf/verify", map("pdf", encrypt(signedPdf))).path("code").asInt());
        // Flipping one bit of byte 10 changes the signed bytes, so verification fails on the
        // digest check.
        byte[] changed = signedPdf.clone();
        changed[10] ^= 1;
        assertEquals("原文杂凑验证失败", api("/api/v2/stamp/pdf/verify", map("pdf", encrypt(changed))).path("msg").asText());

        String image = Base64.encodeBase64String(picture().getData().getOctets());
        // A keyword missing from the PDF is rejected for image stamps and for text stamps alike.
        assertEquals("PDF中没有找到签章关键字", api("/api/v2/stamp/pdf/sign/data", map("pdf", encrypt(contract()), "crt", smHolder.crt(), "stampId", "s2",
                "pdfPage", 1, "stampImages", "[{\"stampImage\":\"" + image + "\",\"stampImageKeyWord\":\"NOWHERE\"}]")).path("msg").asText());
        assertEquals("PDF中没有找到签章关键字", api("/api/v2/stamp/pdf/sign/data", map("pdf", encrypt(contract()), "crt", smHolder.crt(), "stampId", "s2",
                "pdfPage", 1, "stampTexts", "[{\"stampText\":\"Approved\",\"stampTextKeyWord\":\"NOWHERE\"}]")).path("msg").asText());
        // Places the SM2 stamp by the SIGNHERE keyword instead of a page number and sends a new
        // encrypted PDF, so the response carries a new pdfId.
        JsonNode smToSign = api("/api/v2/stamp/pdf/sign/data", map("pdf", encrypt(contract()), "crt", smHolder.crt(), "stampId", "s2",
                "stampKeyWord", "SIGNHERE", "stampOffsetX", 80, "stampImages", "[{\"stampImage\":\"" + image + "\",\"stampImageX\":60}]",
                "stampTexts", "[{\"stampText\":\"Approved\",\"stampTextX\":60,\"stampTextY\":40}]")).path("data");
        // The SM2 holder's seal switches the hash algorithm to ecdsa-sm2-with-sm3.
        assertEquals("ecdsa-sm2-with-sm3", smToSign.path("hashAlgo").asText());
        String smSignature = new SealV2Param().sign(smHolder.crt(), smHolder.key(), smToSign.path("toSign").asText());
        int smPdfId = api("/api/v2/stamp/pdf/sign", map("pdfId", smToSign.path("pdfId").asInt(), "signature", smSignature)).path("data").asInt();
        byte[] smSigned = fetchPdf(smPdfId, 1);
        PdfDocument smDocument = new PdfDocument(new PdfReader(new ByteArrayInputStream(smSigned)));
        // The extra text and the signature widget both land on page 2, the page that holds the
        // keyword.
        assertTrue(com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor.getTextFromPage(smDocument.getPage(2)).contains("Approved"));
        assertEquals(2, smDocument.getPageNumber(PdfAcroForm.getAcroForm(smDocument, false).getFormFields().values().iterator().next()
                .getWidgets().get(0).getPage()));
        smDocument.close();
        assertEquals(0, api("/api/v2/stamp/pdf/verify", map("pdf", encrypt(smSigned))).path("code").asInt());
        // A PDF with no signature at all is reported as having none.
        assertEquals("PDF中没有签章", api("/api/v2/stamp/pdf/verify", map("pdf", encrypt(contract()))).path("msg").asText());
    }

    @Test
    @Order(11)
    void signAndVerifyDataAndTheCrl() throws Exception {
        token = null;
        String data = Base64.encodeBase64String("合同数据".getBytes("UTF-8"));
        // Runs the data signing round trip once for the RSA holder and once for the SM2 holder.
        for (TestPki signer : new TestPki[]{holder, smHolder}) {
            JsonNode toSign = api("/api/v2/stamp/data/sign/data", map("data", data, "dataType", 1, "crt", signer.crt(), "stampId", "s")).path("data");
            // For data signing, the tosign bytes are signed directly with the signer's key.
            String signature = signer.sign(Base64.decodeBase64(toSign.path("tosign").asText()));
            String signedData = api("/api/v2/stamp/data/sign", map("sealId", toSign.path("sealId").asInt(), "signature", signature)).path("data").asText();
            assertEquals(0, api("/api/v2/stamp/data/verify", map("data", data, "signedData", signedData, "dataType", 1)).path("code").asInt());
            String other = Base64.encodeBase64String("其他数据".getBytes("UTF-8"));
            // The same signed data checked against other content fails on the digest.
            assertEquals("原文杂凑验证失败", api("/api/v2/stamp/data/verify", map("data", other, "signedData", signedData, "dataType", 1)).path("msg").asText());
        }
        token = superToken;
        // Uploads a CRL that revokes the holder as of one day ago; the PDF signed by the holder in
        // test 10 then fails verification with a revocation message.
        call(MockMvcRequestBuilders.multipart("/crl").param("crlText", ca.crl(holder, new Date(System.currentTimeMillis() - DAY))));
        token = null;
        assertTrue(api("/api/v2/stamp/pdf/verify", map("pdf", encrypt(signedPdf))).path("msg").asText().contains("吊销"));
    }
}
