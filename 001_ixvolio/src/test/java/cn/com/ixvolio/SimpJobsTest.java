/*
 * Drives the operator's jobs end to end through MockMvc as numbered tests sharing one instance, so
 * later tests reuse the tokens, ids, appKey, appSecret and seals captured by earlier ones.
 * settings runs before the Spring context starts. It issues test certificates from two CAs, the
 * second created with the SM2 flag, and starts one SVS server trusting both CAs and one trusting
 * none. It also points the datasource and svs.config-path at fresh locations. The inherited token
 * field picks the identity of each request, while /api calls carry params signed with appSecret
 * instead.
 */
package cn.com.ixvolio;

import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.svs.SvsServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SIMP's jobs, in the order an operator does them, against MariaDB and the SVS stand-in.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimpJobsTest extends JobTestSupport {
    static TestPki ca, smCa, admin1, admin2, admin3, maker, smMaker, holder, smHolder;
    static HttpServer svs, distrustingSvs;

    /**
     * Instance state survives between tests because of the PER_CLASS lifecycle.
     */
    String superToken, makerToken, smMakerToken, appKey, appSecret;
    int groupId, subProjectId, holderId, smHolderId;
    String gbtSeal, gmtSeal;

    @Autowired
    JdbcTemplate jdbc;

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) throws Exception {
        ca = TestPki.ca("Test CA", false);
        smCa = TestPki.ca("SM2 CA", true);
        admin1 = ca.issue("Admin1", false);
        admin2 = ca.issue("Admin2", false);
        admin3 = ca.issue("Admin3", false);
        maker = ca.issue("Maker", false);
        smMaker = smCa.issue("SM2 Maker", true);
        holder = ca.issue("Holder", false);
        smHolder = smCa.issue("SM2 Holder", true);
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort().
        svs = SvsServer.start(0, Arrays.asList(ca.certificate, smCa.certificate));
        distrustingSvs = SvsServer.start(0, Collections.emptyList());
        String url = freshDatabase("simp_test");
        // The temp file is created only to get a unique path and is then deleted, so no SVS
        // address exists until svsSetting posts one.
        Path svsConfig = Files.createTempFile("svs", ".properties");
        Files.delete(svsConfig);
        registry.add("spring.datasource.url", () -> url);
        registry.add("svs.config-path", svsConfig::toString);
    }

    @AfterAll
    void stop() {
        svs.stop(0);
        distrustingSvs.stop(0);
    }

    /**
     * Takes alternating keys and values; LinkedHashMap keeps the body fields in the order given.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private JsonNode login(TestPki first, TestPki second) throws Exception {
        // Cleared so the login request goes out without an auth token.
        token = null;
        // Each token is challenge||timestamp||signature, where the signature covers
        // challenge||timestamp.
        String challenge = get("/admin/challengeCode").path("data").asText() + "||" + System.currentTimeMillis();
        Map<String, Object> body = map("crt1", first.crt(), "token1", challenge + "||" + first.sign(challenge));
        if (second != null) {
            body.put("crt2", second.crt());
            body.put("token2", challenge + "||" + second.sign(challenge));
        }
        return json("POST", "/admin/login", body);
    }

    private String tokenOf(TestPki first, TestPki second) throws Exception {
        return login(first, second).path("data").path("token").asText();
    }

    /**
     * API calls send the params as signed with the current appSecret instead of a login token.
     */
    private JsonNode api(String path, Map<String, Object> params) throws Exception {
        return json("POST", "/api" + path, signed(appSecret, params));
    }

    @Test
    @Order(1)
    void bootstrapState() throws Exception {
        // Before init, isinit reports 1, no admin exists, and a challenge code is 32 lowercase hex
        // characters.
        assertEquals(1, get("/admin/isinit").path("data").path("data").asInt());
        assertTrue(get("/admin/exists").path("data").isNull());
        assertTrue(get("/admin/challengeCode").path("data").asText().matches("[0-9a-f]{32}"));
    }

    @Test
    @Order(2)
    void initSuperAdmin() throws Exception {
        // signature3 comes from admin1 rather than admin3, so the first attempt fails on the third
        // check; every signature covers the literal text null.
        Map<String, Object> body = map("crt1", admin1.crt(), "crt2", admin2.crt(), "crt3", admin3.crt(),
                "signature1", admin1.sign("null"), "signature2", admin2.sign("null"), "signature3", admin1.sign("null"));
        assertEquals("证书3验证签名失败", json("POST", "/admin/init", body).path("msg").asText());
        body.put("signature3", admin3.sign("null"));
        assertEquals(0, json("POST", "/admin/init", body).path("code").asInt());
        assertEquals(0, get("/admin/isinit").path("data").path("data").asInt());
        assertEquals(admin1.crt(), get("/admin/exists").path("data").path("certificate").asText());
        // A repeat init is refused once the three certificates are stored.
        assertEquals("超级管理员已经初始化过证书", json("POST", "/admin/init", body).path("msg").asText());
        // With certificate2 and certificate3 cleared in the database, init is accepted again,
        // after a wrong signature1 shows that the first check still runs.
        jdbc.update("update tb_admin set certificate2 = null, certificate3 = null where role_type = ?", Admin.SUPER_ADMIN_ROLE);
        body.put("signature1", admin2.sign("null"));
        assertEquals("证书1验证签名失败", json("POST", "/admin/init", body).path("msg").asText());
        body.put("signature1", admin1.sign("null"));
        assertEquals(0, json("POST", "/admin/init", body).path("code").asInt());
    }

    @Test
    @Order(3)
    void loginWithTwoOfTheSuperAdminsCertificates() throws Exception {
        // crt2 is admin3 but token2 is signed by admin2, so the second check fails.
        assertEquals("证书2验证签名失败", json("POST", "/admin/login", map("crt1", admin1.crt(), "crt2", admin3.crt(),
                "token1", "a||1||" + admin1.sign("a||1"), "token2", "a||1||" + admin2.sign("a||1"))).path("msg").asText());
        // maker is not registered yet.
        assertEquals("管理员不存在", login(maker, null).path("msg").asText());
        String challenge = get("/admin/challengeCode").path("data").asText() + "||1";
        // This body is sent twice: the first login succeeds and the second is rejected, so a
        // challenge code works only once.
        Map<String, Object> once = map("crt1", admin1.crt(), "crt2", admin3.crt(),
                "token1", challenge + "||" + admin1.sign(challenge), "token2", challenge + "||" + admin3.sign(challenge));
        assertEquals(0, json("POST", "/admin/login", once).path("code").asInt());
        assertEquals("挑战码无效或已过期", json("POST", "/admin/login", once).path("msg").asText());
        JsonNode result = login(admin1, admin3);
        // Two of the three super-admin certificates are enough to log in with the super-admin
        // role.
        assertEquals(Admin.SUPER_ADMIN_ROLE, result.path("data").path("roleType").asInt());
        superToken = result.path("data").path("token").asText();
        token = superToken;
        assertEquals(0, json("POST", "/admin/logout", map()).path("code").asInt());
    }

    @Test
    @Order(4)
    void everyOtherPathNeedsAValidToken() throws Exception {
        token = null;
        // Without the x-auth-token header the server answers 403 with the authentication-failure
        // message.
        MockHttpServletResponse missing = mvc.perform(MockMvcRequestBuilders.post("/admin/list")).andReturn().getResponse();
        assertEquals(403, missing.getStatus());
        assertTrue(missing.getContentAsString(java.nio.charset.StandardCharsets.UTF_8).contains("身份验证失败"));
        // Changing the last two characters of a valid token also gets a 403.
        MockHttpServletResponse forged = mvc.perform(MockMvcRequestBuilders.post("/admin/list")
                .header("x-auth-token", superToken.substring(0, superToken.length() - 2) + "xx")).andReturn().getResponse();
        assertEquals(403, forged.getStatus());
        token = superToken;
        assertEquals(0, call(MockMvcRequestBuilders.post("/admin/list")).path("code").asInt());
    }

    @Test
    @Order(5)
    void admins() throws Exception {
        token = superToken;
        // Roles 1 and 8 are stored OR-ed together, which a later check reads back as roleType 9.
        assertEquals(0, json("POST", "/admin", map("crt", maker.crt(), "name", "制章人", "roles", new int[]{1, 8})).path("code").asInt());
        // admin2 is one of the super admin's certificates, so it cannot be reused.
        assertEquals("证书已经被超级管理员注册", json("POST", "/admin", map("crt", admin2.crt(), "name", "x", "roles", new int[]{1})).path("msg").asText());
        assertEquals(0, json("POST", "/admin", map("crt", smMaker.crt(), "name", "国密制章人", "roles", new int[]{1})).path("code").asInt());
        TestPki temp = ca.issue("Temp", false);
        json("POST", "/admin", map("crt", temp.crt(), "name", "临时", "roles", new int[]{16}));
        JsonNode records = call(MockMvcRequestBuilders.post("/admin/list")).path("data").path("records");
        // The list holds the three new admins without the super admin, newest first: index 0 is
        // Temp and index 2 is maker.
        assertEquals(3, records.size());
        int tempId = records.get(0).path("id").asInt();
        int makerId = records.get(2).path("id").asInt();
        assertTrue(records.get(2).path("hostcstoreVo1").path("subject").asText().contains("CN=Maker"));
        assertEquals(0, json("PUT", "/admin/" + makerId, map("crt", maker.crt(), "name", "制章人甲", "roles", new int[]{1, 8})).path("code").asInt());
        assertEquals("制章人甲", get("/admin/" + makerId).path("data").path("name").asText());
        assertEquals(9, get("/admin/" + makerId).path("data").path("roleType").asInt());
        // smMaker's certificate already belongs to another admin.
        assertEquals("证书已经被其他管理员注册", json("PUT", "/admin/" + tempId, map("crt", smMaker.crt(), "name", "临时", "roles", new int[]{16})).path("msg").asText());
        TestPki renewed = ca.issue("Temp Renewed", false);
        // Swapping in a renewed certificate changes the stored fingerprint.
        json("PUT", "/admin/" + tempId, map("crt", renewed.crt(), "name", "临时", "roles", new int[]{16}));
        assertEquals(renewed.fingerprint(), get("/admin/" + tempId).path("data").path("fingerprint").asText());
        // id 1 is the super admin, which can be neither edited nor deleted.
        assertEquals("超级管理员无法修改", json("PUT", "/admin/1", map("crt", maker.crt(), "name", "x", "roles", new int[]{1})).path("msg").asText());
        assertEquals("超级管理员无法删除", call(MockMvcRequestBuilders.delete("/admin/1")).path("msg").asText());
        // After the batch delete, the single delete finds nothing.
        call(MockMvcRequestBuilders.delete("/admin/batchDelete/" + tempId));
        assertTrue(get("/admin/" + tempId).path("data").isNull());
        assertEquals("管理员不存在", call(MockMvcRequestBuilders.delete("/admin/" + tempId)).path("msg").asText());
        // Registered admins log in with one certificate.
        makerToken = tokenOf(maker, null);
        smMakerToken = tokenOf(smMaker, null);
    }

    @Test
    @Order(6)
    void projects() throws Exception {
        token = makerToken;
        // No parentId is sent, so this adds a project group.
        assertEquals(0, json("POST", "/project", map("name", "项目组", "description", "组")).path("code").asInt());
        groupId = get("/project").path("data").path("records").get(0).path("id").asInt();
        json("POST", "/project", map("parentId", groupId, "name", "子项目", "description", "子"));
        // parentId lists that group's sub-projects; the new sub-project carries the appKey and
        // appSecret used by every later API call.
        JsonNode sub = get("/project?parentId=" + groupId).path("data").path("records").get(0);
        subProjectId = sub.path("id").asInt();
        appKey = sub.path("appKey").asText();
        appSecret = sub.path("appSecret").asText();
        assertTrue(appSecret.matches("[0-9a-f]{32}"));
        // The group reports its one sub-project.
        assertEquals(1, get("/project").path("data").path("records").get(0).path("subCount").asInt());
        json("PUT", "/project/" + subProjectId, map("name", "子项目甲", "description", "改"));
        assertEquals("子项目甲", get("/project/" + subProjectId).path("data").path("name").asText());
        json("POST", "/project", map("name", "临时项目"));
        // The newest project is listed first, so index 0 is the temporary one.
        int tempId = get("/project").path("data").path("records").get(0).path("id").asInt();
        call(MockMvcRequestBuilders.delete("/project/batchDelete/" + tempId));
        assertTrue(get("/project/" + tempId).path("data").isNull());
    }

    @Test
    @Order(7)
    void holdersCertificatesAsTextPfxOrPem() throws Exception {
        token = makerToken;
        Map<String, String> project = new HashMap<>();
        project.put("projectId", String.valueOf(groupId));
        project.put("projectSubId", String.valueOf(subProjectId));
        // The text form stores the certificate with its private key; sending the same certificate
        // again is refused by its fingerprint.
        assertEquals(0, call(multipart(project).param("type", "0").param("cert", holder.crt()).param("privateKey", holder.key())).path("code").asInt());
        assertEquals("持章人证书已存在", call(multipart(project).param("type", "0").param("cert", holder.crt())).path("msg").asText());
        // The PEM form sends the SM2 holder's certificate and its PKCS#8 key, each wrapped by
        // TestPki.pem.
        assertEquals(0, call(multipart(project).file(new MockMultipartFile("pemFile", TestPki.pem("CERTIFICATE", smHolder.certificate.getEncoded()).getBytes()))
                .file(new MockMultipartFile("pemKeyFile", TestPki.pem("PRIVATE KEY", smHolder.keyPair.getPrivate().getEncoded()).getBytes()))
                .param("type", "2")).path("code").asInt());
        TestPki pfxHolder = ca.issue("PFX Holder", false);
        MockMultipartFile pfx = new MockMultipartFile("pfxFile", pfxHolder.pfx("1234"));
        // A wrong PFX password fails, and the right one stores the certificate with its key.
        assertTrue(call(multipart(project).file(pfx).param("type", "1").param("pfxPassword", "bad")).path("code").asInt() != 0);
        assertEquals(0, call(multipart(project).file(pfx).param("type", "1").param("pfxPassword", "1234")).path("code").asInt());

        JsonNode records = get("/user/certificate").path("data").path("records");
        // Newest first: the PFX holder, the SM2 holder, then the text-form holder.
        assertEquals(3, records.size());
        assertEquals(pfxHolder.fingerprint(), records.get(0).path("fingerprint").asText());
        // The stored private keys match the keys TestPki exports for the PFX and PEM holders.
        assertEquals(pfxHolder.key(), records.get(0).path("privk").asText());
        assertEquals(smHolder.key(), records.get(1).path("privk").asText());
        // The group shows as the certificate's parent project because projectId carried the group
        // id.
        assertEquals("项目组", records.get(2).path("parentProject").path("name").asText());
        smHolderId = records.get(1).path("id").asInt();
        holderId = records.get(2).path("id").asInt();
        assertEquals("SM2 Holder", get("/user/certificate/" + smHolderId).path("data").path("cn").asText());
        // The sub-project cannot be deleted while holders belong to it.
        assertEquals("删除失败,该项目下存在持章人", call(MockMvcRequestBuilders.delete("/project/" + subProjectId)).path("msg").asText());
        call(MockMvcRequestBuilders.delete("/user/certificate/batchDelete/" + records.get(0).path("id").asInt()));
        // Deleting the same id again reports failure, which leaves two certificates.
        assertEquals("删除失败", call(MockMvcRequestBuilders.delete("/user/certificate/" + records.get(0).path("id").asInt())).path("msg").asText());
        assertEquals(2, get("/user/certificate").path("data").path("total").asInt());
    }

    /**
     * Builds a multipart POST to /user/certificate with the shared project params added as form
     * fields.
     */
    private static org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder multipart(Map<String, String> params) {
        org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder request = MockMvcRequestBuilders.multipart("/user/certificate");
        params.forEach(request::param);
        return request;
    }

    @Test
    @Order(8)
    void drawSealImage() throws Exception {
        token = makerToken;
        // sealShape 1 gives the round seal, with main, vice and title text.
        JsonNode circle = json("POST", "/stamp/create", map("sealShape", 1, "mainFont", "测试科技有限公司", "viceFont", "合同专用章", "titleFont", "财务"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(circle.path("data").asText())));
        assertEquals(200, image.getWidth());
        // The corner pixel's alpha is 0 because the ARGB image starts transparent.
        assertEquals(0, image.getRGB(2, 2) >>> 24, "corner is transparent");
        // Pixel (100, 4) lies 96 pixels above the centre of the 200-pixel image, on the outer
        // ring.
        assertTrue(image.getRGB(100, 100 - 96) >>> 24 > 200, "border on the circle");
        // The centre is painted even though no centre text was sent.
        assertTrue(image.getRGB(100, 100) >>> 24 > 200, "star in the centre");
        JsonNode square = json("POST", "/stamp/create", map("sealShape", 3, "mainFont", "张三之印"));
        // sealShape 3 gives the square seal at 170 pixels.
        assertEquals(170, ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(square.path("data").asText()))).getHeight());
        // A named colour such as red is refused.
        assertTrue(json("POST", "/stamp/create", map("sealShape", 1, "mainFont", "x", "color", "red")).path("code").asInt() != 0);
    }

    /**
     * Builds a seal for the holder's certificate, has the maker sign it and stores it.
     */
    private JsonNode makeSeal(int userId, int standard, TestPki signer, String alias) throws Exception {
        // Draws a round seal for the alias and asks for the unsigned seal data (esId and
        // sealInfo); the signer then signs the decoded sealInfo.
        JsonNode toSign = json("POST", "/stamp/create/wsigned", map("userId", userId, "stampImageType", "png",
                "stampImageBase64", json("POST", "/stamp/create", map("sealShape", 1, "mainFont", alias)).path("data").asText(),
                "sealType", 2, "aliasName", alias, "intervalValue", 1, "intervalUnit", "y", "standard", standard)).path("data");
        String signature = signer.sign(Base64.decodeBase64(toSign.path("sealInfo").asText()));
        return json("POST", "/stamp", map("userId", userId, "esId", toSign.path("esId").asText(), "sealSignature", signature));
    }

    @Test
    @Order(9)
    void makeGbtAndGmtSeals() throws Exception {
        token = makerToken;
        // A seal signed by the holder instead of the maker is refused.
        assertEquals("签名验证失败", makeSeal(holderId, 0, holder, "合同章").path("msg").asText());
        assertEquals(0, makeSeal(holderId, 0, maker, "合同章").path("code").asInt());
        assertEquals(1, get("/user/certificate/" + holderId).path("data").path("stampCount").asInt());
        token = smMakerToken;
        // standard 1 with the SM2 maker produces a seal listed with mode 1.
        assertEquals(0, makeSeal(smHolderId, 1, smMaker, "国密章").path("code").asInt());
        JsonNode gmt = call(MockMvcRequestBuilders.post("/stamp/" + smHolder.fingerprint())).path("data").path("records");
        assertEquals(1, gmt.get(0).path("mode").asInt());
        gmtSeal = gmt.get(0).path("seal").asText();
        gbtSeal = call(MockMvcRequestBuilders.post("/stamp/" + holder.fingerprint())).path("data").path("records").get(0).path("seal").asText();
        // Each seal must parse with its own SESeal class for the test to pass.
        cn.com.ixvolio.seal.GMT0031.SESeal.getInstance(Base64.decodeBase64(gmtSeal));
        cn.com.ixvolio.seal.GBT38540.SESeal.getInstance(Base64.decodeBase64(gbtSeal));
    }

    @Test
    @Order(10)
    void auditSealsUploadedThroughTheApi() throws Exception {
        token = makerToken;
        TestPki uploaded = ca.issue("Uploaded", false);
        String image = json("POST", "/stamp/create", map("sealShape", 3, "mainFont", "李四")).path("data").asText();
        // Uploads through the signed API wait for audit instead of becoming stamps.
        assertEquals(0, api("/stamp/upload", map("appKey", appKey, "cert", uploaded.crt(), "stampImage", image, "standard", 0, "aliasName", "上传章")).path("code").asInt());
        api("/stamp/upload", map("appKey", appKey, "cert", ca.issue("Second", false).crt(), "stampImage", image, "standard", 1));
        api("/stamp/upload", map("appKey", appKey, "cert", ca.issue("Third", false).crt(), "stampImage", image, "standard", 0));
        JsonNode records = get("/stamp/audit/list").path("data").path("records");
        // There are three pending seals, newest first, so index 2 is the first upload.
        assertEquals(3, records.size());
        JsonNode first = records.get(2);
        assertEquals("上传章", first.path("aliasName").asText());
        String signature = maker.sign(Base64.decodeBase64(first.path("sealInfo").asText()));
        // The maker's signature over the decoded sealInfo approves the seal, which then shows as a
        // stamp of the uploaded certificate.
        assertEquals(0, json("POST", "/stamp/audit", map("esId", first.path("esId").asText(), "sealSignature", signature)).path("code").asInt());
        assertEquals(1, call(MockMvcRequestBuilders.post("/stamp/" + uploaded.fingerprint())).path("data").path("total").asInt());
        String second = records.get(1).path("esId").asText();
        assertEquals(0, call(MockMvcRequestBuilders.delete("/stamp/audit/" + second)).path("code").asInt());
        // A second delete of the same esId finds nothing.
        assertEquals("印章信息不存在", call(MockMvcRequestBuilders.delete("/stamp/audit/" + second)).path("msg").asText());
        call(MockMvcRequestBuilders.delete("/stamp/batchAuditDelete/" + records.get(0).path("id").asInt()));
        // The batch delete removes the last pending seal.
        assertEquals(0, get("/stamp/audit/list").path("data").path("total").asInt());
    }

    @Test
    @Order(11)
    void svsSetting() throws Exception {
        token = makerToken;
        // A missing port is refused.
        assertEquals("SVS地址不能为空", json("POST", "/config", map("ip", "localhost")).path("msg").asText());
        assertEquals(0, json("POST", "/config", map("ip", "localhost", "port", svs.getAddress().getPort())).path("code").asInt());
        // The stored port reads back through GET /config.
        assertEquals(svs.getAddress().getPort(), get("/config").path("data").path("port").asInt());
    }

    @Test
    @Order(12)
    void signedApi() throws Exception {
        // API calls need no login token; the signature over the params authenticates them.
        token = null;
        assertEquals(0, api("/crt/verify", map("appKey", appKey, "crt", holder.crt(), "type", 0)).path("code").asInt());
        // A certificate from an unknown CA fails on its chain.
        assertTrue(api("/crt/verify", map("appKey", appKey, "crt", TestPki.ca("Other CA", false).issue("Stranger", false).crt(), "type", 0))
                .path("msg").asText().contains("证书链"));
        // A certificate whose validity starts at the epoch fails on its validity period.
        assertTrue(api("/crt/verify", map("appKey", appKey, "crt", ca.issue("Old", false, new java.util.Date(0), 30).crt(), "type", 0))
                .path("msg").asText().contains("有效期"));
        // Params signed with a secret other than the project's appSecret are refused.
        Map<String, Object> forged = signed("0123456789abcdef0123456789abcdef", map("appKey", appKey, "crt", holder.crt(), "type", 0));
        assertEquals("签名验证失败", json("POST", "/api/crt/verify", forged).path("msg").asText());
        // An unknown appKey is refused.
        assertEquals("项目不存在", api("/crt/verify", map("appKey", "nokey", "crt", holder.crt())).path("msg").asText());

        // gm 1 lists the SM2 holder's seal made in makeGbtAndGmtSeals.
        JsonNode list = api("/stamp/list", map("appKey", appKey, "fingerprint", smHolder.fingerprint(), "gm", 1)).path("data");
        assertEquals(gmtSeal, list.get(0).path("seal").asText());
        assertEquals(1, list.get(0).path("mode").asInt());
        // Both seal formats verify through the API.
        assertEquals(0, api("/stamp/verify", map("appKey", appKey, "sesSeal", gbtSeal)).path("code").asInt());
        assertEquals(0, api("/stamp/verify", map("appKey", appKey, "sesSeal", gmtSeal)).path("code").asInt());
        byte[] tampered = Base64.decodeBase64(gbtSeal);
        // Flipping one bit of the last byte breaks the seal's signature.
        tampered[tampered.length - 1] ^= 1;
        assertTrue(api("/stamp/verify", map("appKey", appKey, "sesSeal", Base64.encodeBase64String(tampered))).path("msg").asText().contains("签名验证失败"));
        token = makerToken;
        // With the SVS that trusts no CA, the maker certificate inside the seal fails; the
        // trusting SVS is restored right after.
        json("POST", "/config", map("ip", "localhost", "port", distrustingSvs.getAddress().getPort()));
        assertTrue(api("/stamp/verify", map("appKey", appKey, "sesSeal", gmtSeal)).path("msg").asText().contains("制章人证书验证失败"));
        json("POST", "/config", map("ip", "localhost", "port", svs.getAddress().getPort()));

        String stampId = list.get(0).path("stampId").asText();
        // An unknown stampId is reported as missing, a real one is deleted, and the GM list is
        // then empty.
        assertTrue(api("/stamp/delete", map("appKey", appKey, "stampId", "nope")).path("msg").asText().contains("不存在"));
        assertEquals(0, api("/stamp/delete", map("appKey", appKey, "stampId", stampId)).path("code").asInt());
        assertEquals(0, api("/stamp/list", map("appKey", appKey, "fingerprint", smHolder.fingerprint(), "gm", 1)).path("data").size());
    }

    @Test
    @Order(13)
    void stamps() throws Exception {
        token = makerToken;
        JsonNode stamp = call(MockMvcRequestBuilders.post("/stamp/" + holder.fingerprint())).path("data").path("records").get(0);
        String stampId = stamp.path("stampId").asText();
        // enable 0 sets status 120 and hides the stamp from the API list; enable 1 sets it back to
        // 100.
        call(MockMvcRequestBuilders.put("/stamp/status/" + stampId).param("enable", "0"));
        JsonNode disabled = get("/stamp/" + stampId).path("data");
        assertEquals(120, disabled.path("status").asInt());
        // The stored width is the 200 pixels of the drawn round seal.
        assertEquals(200, disabled.path("stampWidth").asInt());
        assertEquals(0, api("/stamp/list", map("appKey", appKey, "fingerprint", holder.fingerprint())).path("data").size());
        call(MockMvcRequestBuilders.put("/stamp/status/" + stampId).param("enable", "1"));
        assertEquals(100, get("/stamp/" + stampId).path("data").path("status").asInt());
        assertEquals("印章不存在", call(MockMvcRequestBuilders.put("/stamp/status/nope").param("enable", "1")).path("msg").asText());
        // Deleting by row id works once, then reports failure, and the stamp is gone.
        assertEquals(0, call(MockMvcRequestBuilders.delete("/stamp/" + stamp.path("id").asInt())).path("code").asInt());
        assertEquals("删除失败", call(MockMvcRequestBuilders.delete("/stamp/" + stamp.path("id").asInt())).path("msg").asText());
        assertTrue(get("/stamp/" + stampId).path("data").isNull());
    }

    @Test
    @Order(14)
    void operationLog() throws Exception {
        token = makerToken;
        JsonNode added = call(MockMvcRequestBuilders.get("/log").param("operation", "添加项目")).path("data").path("records");
        // These are the three project adds from projects(): the group, the sub-project and the
        // temporary project, logged under the maker's renamed name.
        assertEquals(3, added.size());
        assertEquals("制章人甲", added.get(0).path("operateByName").asText());
        assertEquals("POST:/project", added.get(0).path("target").asText());
        // A begin time far in the future matches nothing.
        assertEquals(0, call(MockMvcRequestBuilders.get("/log").param("beginTime", "2999-01-01 00:00:00")).path("data").path("total").asInt());
        int id = added.get(0).path("id").asInt();
        // Audit takes a signature over the log target: the holder's is refused, and the maker's is
        // accepted and stored as sign.
        assertEquals("审计操作失败", call(MockMvcRequestBuilders.post("/log/audit").param("id", "" + id).param("signature", holder.sign("POST:/project"))).path("msg").asText());
        assertEquals(0, call(MockMvcRequestBuilders.post("/log/audit").param("id", "" + id).param("signature", maker.sign("POST:/project"))).path("code").asInt());
        assertEquals(maker.sign("POST:/project"), call(MockMvcRequestBuilders.get("/log").param("operation", "添加项目"))
                .path("data").path("records").get(0).path("sign").asText());
        // An API call and two logins add the three newest rows. The maker's login carries the
        // name, while the holder's refused login and the API call have no operator.
        api("/crt/verify", map("appKey", appKey, "crt", holder.crt(), "type", 0));
        login(holder, null);
        login(maker, null);
        token = makerToken;
        JsonNode rows = call(MockMvcRequestBuilders.get("/log").param("size", "3")).path("data").path("records");
        assertEquals("制章人甲", rows.get(0).path("operateByName").asText());
        assertTrue(rows.get(1).path("operateBy").isNull() && rows.get(2).path("operateBy").isNull());
        // Deleting the log leaves no rows.
        assertEquals(0, call(MockMvcRequestBuilders.delete("/log")).path("code").asInt());
        assertEquals(0, get("/log").path("data").path("total").asInt());
    }
}
