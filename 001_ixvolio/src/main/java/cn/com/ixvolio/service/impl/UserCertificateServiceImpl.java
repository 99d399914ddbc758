/*
 * Stores holder certificates through the MyBatis-Plus mapper. add(param) turns one of three input
 * forms into a Base64 certificate plus an optional Base64 private key. save then parses the
 * certificate, refuses a fingerprint already stored, gives it a random holderId and inserts it.
 * The API add overloads return a row already stored for the same certificate text and project, and
 * otherwise save the certificate without a key. The remaining methods look up or delete rows by
 * id, fingerprint, holderId, certificate text or project.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.UserCertificateMapper;
import cn.com.ixvolio.entity.param.UserCertificateParam;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.vo.UserCertificateVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.service.IUserCertificateService;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 持章人(证书)服务实现类
 * </p>
 */
@Service
public class UserCertificateServiceImpl extends ServiceImpl<UserCertificateMapper, UserCertificate> implements IUserCertificateService {

    //证书录入方式: 0.证书Base64文本(可带私钥) 1.PFX文件和密码 2.PEM证书和私钥文件
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PFX = 1;
    private static final int TYPE_PEM = 2;

    /**
     * A single provider instance, handed straight to KeyStore.getInstance for PKCS12 parsing.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    @Override
    public IPage<UserCertificateVo> getListPage(IPage<UserCertificate> page) {
        QueryWrapper<UserCertificate> queryWrapper = new QueryWrapper<>();
        // Highest id first.
        queryWrapper.orderByDesc("id");
        return baseMapper.queryUserCertificateList(page, queryWrapper);
    }

    @Override
    public void add(UserCertificateParam param) throws Exception {
        String crt;
        String privk = null;
        if (param.getType() == TYPE_TEXT) {
            // In the text form the certificate is taken as sent, and an empty private key is
            // stored as null.
            crt = param.getCert();
            if (!TextUtils.isEmpty(param.getPrivateKey())) {
                privk = param.getPrivateKey();
            }
        } else if (param.getType() == TYPE_PFX) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12", PROVIDER);
            // A missing password is tried as an empty one.
            char[] password = param.getPfxPassword() == null ? new char[0] : param.getPfxPassword().toCharArray();
            try (InputStream in = getFile(param.getPfxFile(), "PFX").getInputStream()) {
                keyStore.load(in, password);
            }
            // Takes the first alias that holds a private key; certificate-only entries, and
            // aliases whose check throws, are passed over.
            String alias = Collections.list(keyStore.aliases()).stream()
                    .filter(name -> isKeyEntry(keyStore, name)).findFirst()
                    .orElseThrow(() -> new Exception("PFX文件中没有私钥"));
            crt = Base64.encodeBase64String(keyStore.getCertificate(alias).getEncoded());
            // The key is unlocked with the store password; a key held under a different password
            // makes getKey throw.
            privk = Base64.encodeBase64String(keyStore.getKey(alias, password).getEncoded());
        } else if (param.getType() == TYPE_PEM) {
            // PEMParser returns the first object in the file, which must be a certificate; an
            // empty file yields null and fails the same check.
            Object cert = readPem(getFile(param.getPemFile(), "PEM证书"));
            if (!(cert instanceof X509CertificateHolder)) {
                throw new Exception("PEM证书文件解析失败");
            }
            crt = Base64.encodeBase64String(((X509CertificateHolder) cert).getEncoded());
            Object key = readPem(getFile(param.getPemKeyFile(), "PEM私钥"));
            // A traditional key file such as BEGIN EC PRIVATE KEY parses to a key pair, whose
            // private part is taken here. A PKCS#8 file (BEGIN PRIVATE KEY) parses to
            // PrivateKeyInfo directly.
            if (key instanceof PEMKeyPair) {
                key = ((PEMKeyPair) key).getPrivateKeyInfo();
            }
            if (!(key instanceof PrivateKeyInfo)) {
                throw new Exception("PEM私钥文件解析失败");
            }
            privk = Base64.encodeBase64String(((PrivateKeyInfo) key).getEncoded());
        } else {
            throw new Exception("不支持的证书录入方式");
        }
        // Only the text form can reach this with an empty certificate, since the other forms have
        // already produced one.
        if (TextUtils.isEmpty(crt)) {
            throw new Exception("证书不能为空");
        }
        // The sub-project id becomes the row's projectId and the group id its parentProjectId.
        save(crt, privk, param.getProjectSubId(), param.getProjectId(), ThreadLocalUtil.getInstance().getUserId());
    }

    /**
     * Wraps the checked KeyStoreException so the check can run inside the stream filter.
     */
    private static boolean isKeyEntry(KeyStore keyStore, String alias) {
        try {
            return keyStore.isKeyEntry(alias);
        } catch (Exception e) {
            return false;
        }
    }

    private static MultipartFile getFile(MultipartFile file, String name) throws Exception {
        if (file == null || file.isEmpty()) {
            throw new Exception(name + "文件不能为空");
        }
        return file;
    }

    private static Object readPem(MultipartFile file) throws Exception {
        // Reads the upload as UTF-8 text; the reader is closed along with the parser.
        try (PEMParser parser = new PEMParser(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8))) {
            return parser.readObject();
        }
    }

    /**
     * Stores the certificate under a new holderId; a certificate is stored once.
     */
    private UserCertificate save(String crt, String privk, int projectId, int parentProjectId, Integer adminId) throws Exception {
        X509Certificate certificate;
        // Any parse failure becomes the same message, and the cause is dropped.
        try {
            certificate = CertificateConverter.fromBase64(crt);
        } catch (Exception e) {
            throw new Exception("证书解析失败");
        }
        UserCertificate userCertificate = UserCertificate.transferToCertificateModel(certificate);
        // The fingerprint check spans all projects, so one certificate cannot be stored twice,
        // even under another project.
        if (getByFingerprint(userCertificate.getFingerprint()) != null) {
            throw new Exception("持章人证书已存在");
        }
        // holderId is a random UUID with the dashes removed: 32 hex characters.
        userCertificate.setHolderId(UUID.randomUUID().toString().replace("-", ""));
        userCertificate.setPrivk(privk);
        userCertificate.setProjectId(projectId);
        userCertificate.setParentProjectId(parentProjectId);
        userCertificate.setCreateBy(adminId);
        baseMapper.insert(userCertificate);
        return userCertificate;
    }

    @Override
    public UserCertificate add(String crt, int parentProjectId, int adminId) throws Exception {
        return add(crt, 0, parentProjectId, adminId);
    }

    /**
     * @return the stored certificate, the one the project already holds when there is one
     */
    @Override
    public UserCertificate add(String crt, int projectId, int parentProjectId, int adminId) throws Exception {
        // A row matching the certificate text and project short-circuits, so repeated API calls
        // return the same holder. A fingerprint match in another project still reaches save and is
        // refused there.
        UserCertificate stored = selectByCrtAndProId(crt, projectId);
        if (stored != null) {
            return stored;
        }
        return save(crt, null, projectId, parentProjectId, adminId);
    }

    @Override
    public UserCertificateVo getById(int id) {
        return baseMapper.queryById(id);
    }

    @Override
    public UserCertificate getByFingerprint(String fingerprint) {
        return baseMapper.selectByFingerprint(fingerprint);
    }

    @Override
    public UserCertificate getByIdForNotVo(int id) {
        return baseMapper.selectById(id);
    }

    @Override
    public UserCertificate getByHolderId(String holderId) {
        QueryWrapper<UserCertificate> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("holder_id", holderId);
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public int deleteById(int id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int deleteByByFingerprint(String fingerprint) {
        QueryWrapper<UserCertificate> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("fingerprint", fingerprint);
        return baseMapper.delete(queryWrapper);
    }

    @Override
    public boolean batchDeleteById(List<Integer> ids) {
        // Rows are deleted one by one, and true is returned whatever the individual counts were.
        for (int id : ids) {
            deleteById(id);
        }
        return true;
    }

    @Override
    public UserCertificate selectCrtByFingerprint(String fingerprint) {
        return getByFingerprint(fingerprint);
    }

    @Override
    public UserCertificate selectCrtByFingerprintAndProId(String fingerprint, int proId) {
        return baseMapper.selectByFingerprintAndProId(fingerprint, proId);
    }

    @Override
    public UserCertificate selectByCrtAndProId(String crt, int proId) {
        return baseMapper.selectByCrtAndProId(crt, proId);
    }

    @Override
    public UserCertificate selectByCrt(String crt) {
        QueryWrapper<UserCertificate> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("certificate", crt);
        return baseMapper.selectOne(queryWrapper);
    }

    /**
     * Counts the certificates of the project, as their own project or as their group.
     */
    @Override
    public int countByProjectId(int proId) {
        QueryWrapper<UserCertificate> queryWrapper = new QueryWrapper<>();
        // Matches rows whose own project or whose group is proId, so counting a group includes the
        // certificates of its sub-projects.
        queryWrapper.eq("project_id", proId).or().eq("parent_project_id", proId);
        return baseMapper.selectCount(queryWrapper);
    }
}
