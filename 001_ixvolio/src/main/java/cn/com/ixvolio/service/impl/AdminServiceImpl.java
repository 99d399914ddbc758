/*
 * Manages administrator records through the MyBatis-Plus base mapper. It covers first-time setup
 * of one super administrator holding three certificates, certificate-signature login, and listing,
 * adding, updating and deleting other administrators. Setup runs through isinit and init, which
 * either insert a new super-admin row (initByCert) or complete an existing row whose first
 * certificate is already stored (initByAdminExits). Login checks signed challenge tokens in
 * loginByCert, hands the challenge to ChallengeCodeUtil.take, binds the admin id to the current
 * thread and returns a view carrying a JWT. add and update refuse certificates already held by the
 * super admin or another admin, and they pack role flags into one int with formatRole.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.mapper.AdminMapper;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.vo.AdminExitsVo;
import cn.com.ixvolio.entity.vo.AdminVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateUtil;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.util.ChallengeCodeUtil;
import cn.com.ixvolio.util.CrtParseUtil;
import cn.com.ixvolio.util.CrtVerifyUtil;
import cn.com.ixvolio.util.JwtUtils;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Description 管理员后台service实现类
 **/
@Service
public class AdminServiceImpl extends ServiceImpl<AdminMapper, Admin> implements IAdminService {
    private static final Logger log = LoggerFactory.getLogger(AdminServiceImpl.class);
    private final String SALT = "DONOTCHANGEME";

    /**
     * @Description 根据权限查询所有管理员
     * @Param [role]
     * @return java.util.List<cn.com.ixvolio.entity.pojo.Admin>
     **/
    public List<Admin> selectAdminsByRole(int role) {
        // Matches role_type exactly. An admin whose combined mask from formatRole is, say, 5 is
        // therefore not returned for role 1 or role 4.
        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("role_type", role);
        return baseMapper.selectList(queryWrapper);
    }

    /**
     * @Description 查询唯一超级管理员
     * @Param []
     * @return cn.com.ixvolio.entity.pojo.Admin
     **/
    public Admin selectSuperAdmin() {
        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("role_type", Admin.SUPER_ADMIN_ROLE);
        // selectOne expects at most one super-admin row. A null result means setup has not
        // started.
        return baseMapper.selectOne(queryWrapper);
    }

    /**
     * @Description 根据证书查询管理员
     * @Param [crt1]
     * @return cn.com.ixvolio.entity.pojo.Admin
     **/
    @Override
    public Admin selectAdminByCrt1(String crt1) {
        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        // Searches only the primary certificate column, so the super admin's certificate2 and
        // certificate3 are never found by this lookup.
        queryWrapper.eq("certificate", crt1);
        return baseMapper.selectOne(queryWrapper);
    }


    /**
     * Returns 0 only when the super-admin row exists and all three certificate columns are
     * non-empty. Code 1 covers both a missing row and a partial one, for example a row with only
     * certificate set.
     */
    @Override
    public Result isinit() {
        Admin superAdmin = this.selectSuperAdmin();
        if (superAdmin == null) {
            return Result.success(1);//未初始化
        }
        if (!TextUtils.isEmpty(superAdmin.getCertificate()) &&
                !TextUtils.isEmpty(superAdmin.getCertificate2()) &&
                !TextUtils.isEmpty(superAdmin.getCertificate3())) {
            return Result.success(0);
        } else {
            return Result.success(1);
        }
    }

    /**
     * Builds a super-admin template with status -1 and dispatches on the stored row. No row goes
     * to initByCert. A partial row lends its id and goes to initByAdminExits. A complete row
     * throws. A false return from either path becomes an error Result rather than an exception.
     */
    @Override
    @Transactional
    public Result init(InitParam param) throws Exception {
        boolean res = false;
        Admin admin = new Admin();
        admin.setName("超级管理员");
        admin.setStatus(-1);
        admin.setRoleType(Admin.SUPER_ADMIN_ROLE);
        //查询是否存在超级管理员
        Admin selectSuperAdmin = selectSuperAdmin();
        if (selectSuperAdmin != null) {
            //存在超级管理员,判断认证环节是否完成
            if (!TextUtils.isEmpty(selectSuperAdmin.getCertificate()) &&
                    !TextUtils.isEmpty(selectSuperAdmin.getCertificate2()) &&
                    !TextUtils.isEmpty(selectSuperAdmin.getCertificate3())) {
                //已经完成初始化
                throw new Exception("超级管理员已经初始化过证书");
            } else {
                //未完成设置证书2和证书3
                admin.setId(selectSuperAdmin.getId());
                res = initByAdminExits(param, admin, selectSuperAdmin.getCertificate());
            }
        } else {
            res = initByCert(param, admin);
        }
        if (res) {
            return Result.success();
        } else {
            return Result.error("初始化失败");
        }
    }

    /**
     * Checks in this order: any duplicate among the three certificates, then each signature
     * verified against the fixed source text "null". It then takes the serial and fingerprint from
     * crt1 and inserts the row.
     */
    private boolean initByCert(InitParam param, Admin admin) throws Exception {
        String source = "null";
        String crt1 = param.getCrt1();
        String signature1 = param.getSignature1();
        String crt2 = param.getCrt2();
        String signature2 = param.getSignature2();
        String crt3 = param.getCrt3();
        String signature3 = param.getSignature3();
        if (crt1.equals(crt2) || crt1.equals(crt3) || crt2.equals(crt3)) {
            throw new Exception("证书重复，请重新选择");
        }
        if (!CrtVerifyUtil.verifySignature(crt1, source, signature1)) {
            throw new Exception("证书1验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt2, source, signature2)) {
            throw new Exception("证书2验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt3, source, signature3)) {
            throw new Exception("证书3验证签名失败");
        }
        X509Certificate x509Certificate = null;
        String serial;
        String fingerprint;
        try {
            x509Certificate = CertificateConverter.fromBase64(param.getCrt1());
            // Takes the hex form of the X.509 serial, so a serial of 255 is stored as "ff". The
            // SHA-1 fingerprint is upper-cased. Only crt1 is parsed; crt2 and crt3 are stored as
            // given.
            serial = x509Certificate.getSerialNumber()
                    .toString(16);
            //获取证书指纹
            fingerprint = CertificateUtil.getSHA1FingerPrint(param.getCrt1())
                    .toUpperCase();
        } catch (CertificateException e) {
            throw new Exception("证书解析失败");
        }
        admin.setSerial(serial);
        admin.setFingerprint(fingerprint);
        admin.setCertificate(param.getCrt1());
        admin.setCertificate2(param.getCrt2());
        admin.setCertificate3(param.getCrt3());
        int ri = baseMapper.insert(admin);
        // insert returns the affected row count, and any positive count is success.
        return ri > 0;
    }

    /**
     * Completes a partial super admin. The submitted crt1 must equal the stored certificate and
     * all three signatures must verify over "null". The update then writes the two new
     * certificates together with the name, status -1 and role type that init placed on the
     * template.
     */
    private boolean initByAdminExits(InitParam param, Admin admin, String exitsCert) throws Exception {
        String source = "null";
        String crt1 = param.getCrt1();
        String signature1 = param.getSignature1();
        String crt2 = param.getCrt2();
        String signature2 = param.getSignature2();
        String crt3 = param.getCrt3();
        String signature3 = param.getSignature3();
        if (crt1.equals(crt2) || crt1.equals(crt3) || crt2.equals(crt3)) {
            throw new Exception("证书重复，请重新选择");
        }
        // Uses exact string equality, so a crt1 that differs from the stored text only in
        // whitespace or encoding is rejected.
        if (!exitsCert.equals(crt1)) {
            throw new Exception("证书1与已初始化的证书不匹配");
        }
        if (!CrtVerifyUtil.verifySignature(crt1, source, signature1)) {
            throw new Exception("证书1验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt2, source, signature2)) {
            throw new Exception("证书2验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt3, source, signature3)) {
            throw new Exception("证书3验证签名失败");
        }
        admin.setCertificate2(param.getCrt2());
        admin.setCertificate3(param.getCrt3());
        int res = baseMapper.updateById(admin);
        return res > 0;
    }

    /**
     * @Description 登录
     * @Param [param]
     * @return cn.com.ixvolio.entity.Result
     **/
    @Override
    public Result login(LoginParam param) throws Exception {
        //管理员认证
        Admin adminSelect = loginByCert(param);
        // Binds the authenticated id to the current thread. Later work in the same thread, such as
        // LogServiceImpl.audit, reads it back through getUserId.
        ThreadLocalUtil.getInstance()
                .bind(adminSelect.getId());
        AdminVo adminVo = new AdminVo();
        adminVo.setId(adminSelect.getId());
        adminVo.setName(adminSelect.getName());
        adminVo.setRoleType(adminSelect.getRoleType());
        adminVo.setStatus(adminSelect.getStatus());
        adminVo.setCreateTime(adminSelect.getCreateTime());
        // Parses only the primary certificate into the view, even after a two-certificate login.
        adminVo.setHostcstoreVo1(CrtParseUtil.parseX509Crt(adminSelect.getCertificate()));
        //生成token
        String newToken = JwtUtils.sign(
                adminSelect.getId(), adminSelect.getName());
        adminVo.setToken(newToken);
        return Result.success(adminVo);
    }

    @Override
    public AdminExitsVo getAdminExits() {
        Admin admin = selectSuperAdmin();
        if (admin != null) {
            AdminExitsVo adminExitsVo = new AdminExitsVo();
            adminExitsVo.setCertificate(admin.getCertificate());
            return adminExitsVo;
        }
        return null;
    }

    /**
     * token1, and token2 for a two-certificate login, must split into exactly three parts:
     * challenge, second part, signature. The signature is verified against "part0||part1" using
     * the matching certificate. With crt2 present, both certificates must be distinct members of
     * the super admin's three stored certificates, and no status check is made. Without crt2, crt1
     * must be some admin's primary certificate. ChallengeCodeUtil.take is reached only after every
     * signature check passes.
     */
    private Admin loginByCert(LoginParam param) throws Exception {
        if (TextUtils.isEmpty(param.getCrt1())) {
            throw new Exception("登录证书为空");
        }
        Admin selectAdmin = null;
        // Example: "abc||123||sig" gives ["abc","123","sig"], and the signed text is "abc||123".
        // "abc||123||" loses its trailing empty part, gives length 2 and is rejected.
        String[] tokens1 = param.getToken1()
                .split("\\|\\|");
        if (tokens1.length != 3) {
            throw new Exception("数据tokens1校验失败");
        }
        if (!TextUtils.isEmpty(param.getCrt2())) {
            //使用了双证验证登录
            //判断证书重复
            if (param.getCrt1()
                    .trim()
                    .equals(param.getCrt2()
                            .trim())) {
                throw new Exception("登录证书重复");
            }
            //原始证书集
            selectAdmin = this.selectSuperAdmin();
            if (selectAdmin == null) {
                throw new Exception("超级管理员未初始化");
            }
            List<String> adminCrt = new ArrayList<>();
            adminCrt.add(selectAdmin.getCertificate());
            adminCrt.add(selectAdmin.getCertificate2());
            adminCrt.add(selectAdmin.getCertificate3());
            boolean isExit = adminCrt.contains(param.getCrt1());
            if (!isExit) {
                throw new Exception("管理员证书1不存在");
            }
            isExit = adminCrt.contains(param.getCrt2());
            if (!isExit) {
                throw new Exception("管理员证书2不存在");
            }
            //验证签名
            boolean verify1 = CrtVerifyUtil.verifySignature(param.getCrt1(), tokens1[0] + "||" + tokens1[1], tokens1[2]);
            if (!verify1) {
                throw new Exception("证书1验证签名失败");
            }
            String[] tokens2 = param.getToken2()
                    .split("\\|\\|");
            if (tokens2.length != 3) {
                throw new Exception("数据tokens2校验失败");
            }
            boolean verify2 = CrtVerifyUtil.verifySignature(param.getCrt2(), tokens2[0] + "||" + tokens2[1], tokens2[2]);
            if (!verify2) {
                throw new Exception("证书2验证签名失败");
            }
            // The second challenge is checked on its own only when it differs from the first. When
            // both tokens share a challenge, the single take call at the end covers it.
            if (!tokens2[0].equals(tokens1[0]) && !ChallengeCodeUtil.take(tokens2[0])) {
                throw new Exception("挑战码无效或已过期");
            }
        } else {
            selectAdmin = this.selectAdminByCrt1(param.getCrt1());
            if (selectAdmin == null) {
                throw new Exception("管理员不存在");
            }
            // Status -1 is also the value init gives the super admin. Signing in with the super
            // admin's first certificate alone is therefore refused here, leaving the
            // two-certificate path.
            if (selectAdmin.getStatus() == -1) {
                throw new Exception("管理员被禁用");
            }
            boolean verify1 = CrtVerifyUtil.verifySignature(param.getCrt1(), tokens1[0] + "||" + tokens1[1], tokens1[2]);
            if (!verify1) {
                throw new Exception("验证签名失败");
            }
        }
        if (!ChallengeCodeUtil.take(tokens1[0])) {
            throw new Exception("挑战码无效或已过期");
        }
        return selectAdmin;
    }

    @Override
    public IPage<AdminVo> getListPage(IPage<Admin> page) {
        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("id");
        // Hides the super admin by exact role_type match. queryAdminList is a mapper query that
        // returns view objects directly.
        queryWrapper.ne("role_type", Admin.SUPER_ADMIN_ROLE);
        return this.baseMapper.queryAdminList(page, queryWrapper);
    }

    @Override
    public Result add(AdminParam param) {
        // Checks in this order: a certificate equal to any of the super admin's three, then one
        // already used as some admin's primary certificate, then parsing as in initByCert. The new
        // row records the super admin's id as creator and starts with status 1.
        Admin selectSuperAdmin = this.selectSuperAdmin();
        //新证书不能是超级管理员已有的证书
        if (selectSuperAdmin != null && !TextUtils.isEmpty(selectSuperAdmin.getCertificate())) {
            if (param.getCrt()
                    .equals(selectSuperAdmin.getCertificate()) || param.getCrt()
                    .equals(selectSuperAdmin.getCertificate2()) || param.getCrt()
                    .equals(selectSuperAdmin.getCertificate3())) {
                return Result.error("证书已经被超级管理员注册");
            }
        }
        Integer adminId = selectSuperAdmin.getId();
        selectSuperAdmin = this.selectAdminByCrt1(param.getCrt());
        if (selectSuperAdmin != null) {
            return Result.error("证书已经被其他管理员注册");
        }

        X509Certificate x509Certificate = null;
        String serial;
        String fingerprint;
        try {
            x509Certificate = CertificateConverter.fromBase64(param.getCrt());
            serial = x509Certificate.getSerialNumber()
                    .toString(16);
            //获取证书指纹
            fingerprint = CertificateUtil.getSHA1FingerPrint(param.getCrt())
                    .toUpperCase();
        } catch (CertificateException e) {
            log.error("admin add error: cert parse error");
            return Result.error("证书解析失败");
        }
        selectSuperAdmin = new Admin();
        selectSuperAdmin.setStatus(1);
        selectSuperAdmin.setFingerprint(fingerprint);
        selectSuperAdmin.setSerial(serial);
        selectSuperAdmin.setCertificate(param.getCrt());
        selectSuperAdmin.setName(param.getName());
        selectSuperAdmin.setRoleType(formatRole(param.getRoles()));
        selectSuperAdmin.setCreateBy(adminId);
        int res = baseMapper.insert(selectSuperAdmin);
        if (res > 0) {
            log.debug("add admin success");
            return Result.success();
        } else {
            return Result.error("添加失败");
        }
    }

    /**
     * ORs the role flags into one mask. {1, 4} gives 5, repeated flags collapse so {2, 2} gives 2,
     * and an empty array gives 0.
     */
    private int formatRole(int[] roles) {
        int result = 0;
        for (int role : roles) {
            result = result | role;
        }
        return result;
    }

    @Override
    public Result deleteById(int id) {
        Admin admin = baseMapper.selectById(id);
        if (admin == null) {
            return Result.error("管理员不存在");
        }
        // Identifies the super admin by exact role equality, so its row is never deleted here.
        if (admin.getRoleType() == Admin.SUPER_ADMIN_ROLE) {
            return Result.error("超级管理员无法删除");
        }
        int res = baseMapper.deleteById(admin.getId());
        if (res > 0) {
            return Result.success();
        } else {
            return Result.error("删除失败");
        }
    }

    @Override
    public boolean batchDeleteById(List<Integer> ids) {
        // Tries every id even after a failure and treats a Result code of 0 as success. With ids
        // [3, 99] and 99 missing, row 3 is still deleted and the method returns false.
        boolean success = true;
        for (int id : ids) {
            success &= this.deleteById(id).getCode() == 0;
        }
        log.debug("delete admin done");
        return success;
    }

    @Override
    public AdminVo getById(int id) {
        return baseMapper.queryById(id);
    }

    @Override
    public Result update(int id, AdminParam param) {
        Admin admin = baseMapper.selectById(id);
        if (admin == null) {
            log.debug("update admin fail,the admin not found");
            return Result.error("管理员不存在");
        }
        if (admin.getRoleType() == Admin.SUPER_ADMIN_ROLE) {
            return Result.error("超级管理员无法修改");
        }
        // The conflict check ignores the admin's own row, so resubmitting its current certificate
        // passes. It rejects the super admin's second and third certificates. The super admin's
        // first certificate is caught through other, because it is that row's primary certificate.
        Admin selectSuperAdmin = this.selectSuperAdmin();
        Admin other = this.selectAdminByCrt1(param.getCrt());
        if ((other != null && !other.getId().equals(admin.getId())) || param.getCrt()
                .equals(selectSuperAdmin.getCertificate2()) || param.getCrt()
                .equals(selectSuperAdmin.getCertificate3())) {
            return Result.error("证书已经被其他管理员注册");
        }
        try {
            // A parse failure returns before updateById, so nothing is written.
            admin.setSerial(CertificateConverter.fromBase64(param.getCrt()).getSerialNumber()
                    .toString(16));
            admin.setFingerprint(CertificateUtil.getSHA1FingerPrint(param.getCrt())
                    .toUpperCase());
        } catch (CertificateException e) {
            log.error("admin update error: cert parse error");
            return Result.error("证书解析失败");
        }
        admin.setName(param.getName());
        admin.setRoleType(formatRole(param.getRoles()));
        admin.setCertificate(param.getCrt());
        int res = baseMapper.updateById(admin);
        if (res > 0) {
            log.debug("update admin success");
            return Result.success();
        } else {
            return Result.error("修改失败");
        }
    }

    @Override
    public Admin selectById(int adminId) {
        return baseMapper.selectById(adminId);
    }
}
