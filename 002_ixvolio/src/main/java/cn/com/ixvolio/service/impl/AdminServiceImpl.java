/*
 * Manages administrators: one-time setup of the super admin (role 128), login by password or by
 * certificate signatures, and listing, adding, editing and deleting the other admins. Passwords
 * are stored as the MD5 hex of password plus SALT, so init, login, add and update must all append
 * the same SALT; changing it makes stored hashes stop matching. Certificate login checks
 * signatures through CrtVerifyUtil and then consumes challenge codes with ChallengeCodeUtil.take.
 * The super admin is found by exact role match and is excluded from listing, update and delete.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.mapper.AdminMapper;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.pojo.AdminPassSafety;
import cn.com.ixvolio.entity.vo.AdminVo;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.util.ChallengeCodeUtil;
import cn.com.ixvolio.util.CrtParseUtil;
import cn.com.ixvolio.util.CrtVerifyUtil;
import cn.com.ixvolio.util.JwtUtils;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;

@Service
public class AdminServiceImpl extends ServiceImpl<AdminMapper, Admin> implements IAdminService {

    //加密盐
    private final String SALT = "DONOTCHANGEME";

    /**
     * Role values are distinct single bits, so formatRole can OR several into one int, e.g. 16 | 4
     * = 20. Super admin lookups compare role with equality, so only a role of exactly 128 counts;
     * 128 | 16 = 144 would not.
     */
    private final static int SUPER_ADMIN_ROLE = 128;
    private final static int ADMIN_ROLE = 16;
    private final static int CLOUD_ROLE = 4;
    private final static int SUPER_AUDIT_ROLE = 8;
    private final static int AUDIT_ROLE = 2;

    /**
     * Used to add a password-safety row during account initialization and to clear an admin's rows
     * before that admin is deleted.
     */
    @Autowired
    private AdminPassSafetyServiceImpl passSafetyService;

    /**
     * Returns every admin whose role equals the value exactly, possibly an empty list; isinit uses
     * this list form and takes the first row.
     */
    public List<Admin> selectAdminsByRole(int role) {

        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("role", role);

        return baseMapper.selectList(queryWrapper);
    }

    /**
     * Uses selectOne, which expects at most one row with role 128, and yields null when none
     * exists; init, login, add and update all rely on this lookup.
     */
    public Admin selectSuperAdmin() {

        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("role", SUPER_ADMIN_ROLE);

        return baseMapper.selectOne(queryWrapper);
    }

    /**
     * Finds the admin whose crt1 column equals the given certificate text exactly; used for
     * single-certificate login and to keep crt1 unique in add and update.
     */
    public Admin selectAdminByCrt1(String crt) {

        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("crt1", crt);

        return baseMapper.selectOne(queryWrapper);
    }


    /**
     * Exact match on the account column; callers treat a non-null result either as the account
     * already being taken or as the login target.
     */
    public Admin selectAdminByAcount(String account) {

        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("account", account);

        return baseMapper.selectOne(queryWrapper);
    }


    /**
     * 查询是否初始化
     */
    @Override
    public Result isinit() {

        // Answers success with 1 when setup is still needed and 0 when done; both are successes,
        // so callers must read the data, not the code.
        List<Admin> superAdmins = selectAdminsByRole(SUPER_ADMIN_ROLE);

        if (superAdmins.size() <= 0) {
            //超级管理员账号未创建
            return Result.success(1);
        }

        Admin superAdmin = superAdmins.get(0);

        // All three certificates must be present. A super admin created only by initByAccount has
        // no certificates, so this still reports 1 for it.
        if (TextUtils.isEmpty(superAdmin.getCrt1())
                || TextUtils.isEmpty(superAdmin.getCrt2())
                || TextUtils.isEmpty(superAdmin.getCrt3())) {
            //登录证书缺失
            return Result.success(1);
        } else {
            //已经初始化
            return Result.success(0);
        }
    }


    @Override
    public AdminVo getById(int id) {

        // Returns the view object through the mapper's custom queryById, while selectById below
        // returns the raw entity.
        return baseMapper.queryById(id);
    }


    @Override
    public Admin selectById(int id) {

        return baseMapper.selectById(id);
    }


    /**
     * 系统的初始化
     *
     * @param param 初始化参数
     */
    @Transactional
    @Override
    public Result init(InitParam param) throws Exception {

        // Both setup paths start from this preset name and role, and the helpers fill in either
        // the three certificates or the account and password.
        Admin admin = new Admin();
        admin.setNickName("超级管理员");
        admin.setRole(SUPER_ADMIN_ROLE);
        boolean res;

        // initType 1 selects certificate setup; any other value falls through to account setup.
        // Both helpers throw on bad input, so only a write that changes no row reaches the error
        // Result.
        if (1 == param.getInitType()) {
            //证书方式
            res = initByCert(param, admin);
        } else {
            //账号方式
            res = initByAccount(param, admin);
        }

        if (res) {
            return Result.success();
        } else {
            return Result.error("初始化失败");
        }
    }


    /**
     * 使用证书的方式初始化
     *
     * @param param 前端传入的数据
     * @param admin 管理员对象
     * @return 是否保存成功
     */
    private boolean initByCert(InitParam param, Admin admin) throws Exception {

        // Certificate setup is refused once the super admin has crt1, but a super admin created by
        // account setup can still gain certificates here.
        Admin selectSuperAdmin = selectSuperAdmin();
        if (selectSuperAdmin != null && !TextUtils.isEmpty(selectSuperAdmin.getCrt1())) {
            throw new Exception("超级管理员已经初始化过证书");
        }

        // All three signatures must be over this same fixed challengeCode text; unlike login, no
        // ChallengeCodeUtil code is consumed during setup.
        String challengeCode = "null";

        String crt1 = param.getCrt1();
        String signature1 = param.getSignature1();
        String crt2 = param.getCrt2();
        String signature2 = param.getSignature2();
        String crt3 = param.getCrt3();
        String signature3 = param.getSignature3();
        //判断证书是否重复
        if (crt1.equals(crt2) || crt1.equals(crt3) || crt2.equals(crt3)) {
            throw new Exception("证书重复，请重新选择");
        }

        //验证证书1、证书2和证书3的签名
        if (!CrtVerifyUtil.verifySignature(crt1, challengeCode, signature1)) {
            throw new Exception("证书1验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt2, challengeCode, signature2)) {
            throw new Exception("证书2验证签名失败");
        }
        if (!CrtVerifyUtil.verifySignature(crt3, challengeCode, signature3)) {
            throw new Exception("证书3验证签名失败");
        }

        //数据入库
        admin.setCrt1(param.getCrt1());
        admin.setCrt2(param.getCrt2());
        admin.setCrt3(param.getCrt3());
        int res;
        // An existing super admin row is updated by id rather than joined by a second one, keeping
        // a single role-128 row for selectSuperAdmin to find.
        if (selectSuperAdmin == null) {
            res = baseMapper.insert(admin);
        } else {
            admin.setId(selectSuperAdmin.getId());
            res = baseMapper.updateById(admin);
        }
        return res > 0;

    }


    /**
     * 使用账号的方式初始化
     *
     * @param param 前端传入的数据
     * @param admin 管理员对象
     * @return 是否保存成功
     */
    private boolean initByAccount(InitParam param, Admin admin) throws Exception {

        Admin selectSuperAdmin = selectSuperAdmin();
        // Refused once the super admin has an account; a certificate-only super admin can still
        // gain one.
        if (selectSuperAdmin != null && !TextUtils.isEmpty(selectSuperAdmin.getAccount())) {
            throw new Exception("超级管理员已经初始化过账号");
        }

        if (!param.getPassword().equals(param.getCheckPassword())) {
            throw new Exception("两次密码输入不一致");
        }

        // The account must be free across all admins, not only the super admin.
        if (selectAdminByAcount(param.getAccount()) != null) {
            throw new Exception("该账号已经被其他管理员注册");
        }

        // The stored form is the MD5 hex of the password with SALT appended: password p becomes
        // md5Hex(p + SALT), the same value loginByAccount recomputes.
        String safePass = param.getPassword() + SALT;
        admin.setPassword(DigestUtils.md5DigestAsHex(safePass.getBytes()));
        admin.setAccount(param.getAccount());
        int res;
        // As in initByCert, an existing super admin row is updated by id instead of inserting
        // another.
        if (selectSuperAdmin == null) {
            res = baseMapper.insert(admin);
        } else {
            admin.setId(selectSuperAdmin.getId());
            res = baseMapper.updateById(admin);
        }

        // The password-safety row is keyed by admin.getId(): the update branch set it explicitly,
        // and the insert branch relies on the insert filling the generated id into admin. Because
        // init is transactional, this row and the admin row are written in one transaction.
        if (res > 0) {
            AdminPassSafety passSafety = new AdminPassSafety();
            passSafety.setQuestionId(param.getRequestId());
            passSafety.setAnswer(param.getRequestAnswer());
            passSafety.setUserId(admin.getId());
            res = passSafetyService.insert(passSafety);
            return res > 0;
        } else {
            return false;
        }

    }


    /**
     * 登陆
     *
     * @param param 前端传入的数据
     * @return Result
     */
    @Override
    public Result login(LoginParam param) throws Exception {

        Admin adminSelect;
        // loginType 1 means certificate login; any other value uses account and password. Both
        // helpers throw on failure, so adminSelect is non-null after this.
        if (1 == param.getLoginType()) {
            adminSelect = loginByCert(param);
        } else {
            adminSelect = loginByAccount(param);
        }

        //绑定UID
        ThreadLocalUtil.getInstance().bind(adminSelect.getId());

        // The admin id is bound through ThreadLocalUtil before the response is built. The view
        // copies selected fields, parses crt1 into certificate details and carries a token from
        // JwtUtils.sign over the id and nick name.
        AdminVo adminVo = new AdminVo();
        adminVo.setId(adminSelect.getId());
        adminVo.setNickName(adminSelect.getNickName());
        adminVo.setRole(adminSelect.getRole());
        adminVo.setStatus(adminSelect.getStatus());
        adminVo.setCreateTime(adminSelect.getCreateTime());
        adminVo.setHostcstoreVo1(CrtParseUtil.parseX509Crt(adminSelect.getCrt1()));
        String newToken = JwtUtils.sign(adminSelect.getId(), adminSelect.getNickName());
        adminVo.setToken(newToken);

        return Result.success(adminVo);
    }

    private Admin loginByAccount(LoginParam param) throws Exception {

        Admin admin = selectAdminByAcount(param.getAccount());
        if (admin == null) {
            throw new Exception("管理员不存在");
        }
        // Status -1 marks a disabled admin; this runs before the password compare, so a disabled
        // account is reported as disabled even with a wrong password.
        if (admin.getStatus() == -1) {
            throw new Exception("管理员被禁用");
        }

        // Recomputes md5Hex(password + SALT) and compares it with the stored digest.
        String tempPass = param.getPassword() + SALT;
        String tempPassDigest = DigestUtils.md5DigestAsHex(tempPass.getBytes());
        if (!tempPassDigest.equals(admin.getPassword())) {
            throw new Exception("管理员密码错误");
        }

        return admin;
    }

    private Admin loginByCert(LoginParam param) throws Exception {

        if (TextUtils.isEmpty(param.getCrt1())) {
            throw new Exception("登录证书为空");
        }

        //验证crt1
        Admin selectAdmin = null;
        // token1 must split on the literal "||" (escaped, since split takes a regex) into exactly
        // three parts: a challenge code, a second field, and a signature over the first two
        // rejoined with "||". For example "c||t||s" verifies s over "c||t" and later consumes
        // challenge c.
        String[] tokens1 = param.getToken1().split("\\|\\|");
        if (tokens1.length != 3) {
            throw new Exception("数据tokens1校验失败");
        }
        // A non-empty crt2 selects two-certificate login, which is only for the super admin. Both
        // supplied certificates must differ and each must match one of its three stored ones, in
        // any slot, so crt1 could equal the stored crt3.
        if (!TextUtils.isEmpty(param.getCrt2())) {//双证书方式
            if (param.getCrt1().trim().equals(param.getCrt2().trim())) {//两个管理员证书重复时
                //无法登录
                throw new Exception("登录证书重复");
            }
            selectAdmin = selectSuperAdmin();
            if (selectAdmin == null) {
                throw new Exception("超级管理员未初始化");
            }

            List<String> adminCrt = new ArrayList<>();
            adminCrt.add(selectAdmin.getCrt1());
            adminCrt.add(selectAdmin.getCrt2());
            adminCrt.add(selectAdmin.getCrt3());
            boolean isExit = adminCrt.contains(param.getCrt1());
            if (!isExit) throw new Exception("管理员证书1不存在");
            isExit = adminCrt.contains(param.getCrt2());
            if (!isExit) throw new Exception("管理员证书2不存在");

            // Certificate 1 is verified first; only on success is token2 parsed and checked the
            // same way against crt2.
            boolean verify1 = CrtVerifyUtil.verifySignature(param.getCrt1(), tokens1[0] + "||" + tokens1[1], tokens1[2]);
            if (verify1) {
                String[] tokens2 = param.getToken2().split("\\|\\|");
                if (tokens2.length != 3) {
                    throw new Exception("数据tokens2校验失败");
                }
                boolean verify2 = CrtVerifyUtil.verifySignature(param.getCrt2(), tokens2[0] + "||" + tokens2[1], tokens2[2]);
                if (!verify2) {
                    throw new Exception("证书2验证签名失败");
                }
                // tokens2's challenge is consumed here only when it differs from tokens1's; if
                // both carry the same code, it is taken once, by the shared take after this
                // branch.
                if (!tokens2[0].equals(tokens1[0]) && !ChallengeCodeUtil.take(tokens2[0])) {
                    throw new Exception("挑战码无效或已过期");
                }
            } else {
                throw new Exception("证书1验证签名失败");
            }


        } else { // 单证书方式
            // Single-certificate mode looks up any admin by crt1 and rejects status -1 before
            // verifying the signature.
            selectAdmin = selectAdminByCrt1(param.getCrt1());
            if (selectAdmin == null) {
                throw new Exception("管理员不存在");
            }
            if (selectAdmin.getStatus() == -1) {
                throw new Exception("管理员被禁用");
            }

            boolean verify1 = CrtVerifyUtil.verifySignature(param.getCrt1(), tokens1[0] + "||" + tokens1[1], tokens1[2]);
            if (!verify1) {
                throw new Exception("证书验证签名失败");
            }
        }
        // The challenge is taken only after every signature check has passed, so a request with a
        // bad signature never reaches take. A false return is reported as an invalid or expired
        // code.
        if (!ChallengeCodeUtil.take(tokens1[0])) {
            throw new Exception("挑战码无效或已过期");
        }

        return selectAdmin;
    }


    @Override
    public IPage<AdminVo> getListPage(IPage<Admin> page) {

        // Newest ids come first and the exact role-128 row is excluded, so the super admin never
        // appears; queryAdminList maps the rows to AdminVo.
        QueryWrapper<Admin> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("id");
        queryWrapper.ne("role", SUPER_ADMIN_ROLE);
        return baseMapper.queryAdminList(page, queryWrapper);
    }


    @Override
    public Result deleteById(int id) {

        Admin admin = baseMapper.selectById(id);
        if (admin == null) {
            return Result.error("管理员不存在");
        }

        // The super admin is refused by exact role match, as in update.
        if (admin.getRole() == SUPER_ADMIN_ROLE) {
            return Result.error("超级管理员无法删除");
        }
        // Password-safety rows are removed first, then the admin row. The count from the first
        // delete is not checked, so an admin with no such rows is still deleted.
        passSafetyService.deleteByUserId(admin.getId());
        int res = baseMapper.deleteById(admin.getId());
        if (res > 0) {
            return Result.success();
        } else {
            return Result.error("删除失败");
        }
    }


    @Override
    public boolean batchDeleteById(List<Integer> ids) {

        // With &=, the loop keeps going after a failure, so every id is attempted. The result is
        // true only if each deleteById returned code 0, and it is true for an empty list. E.g. ids
        // [3, 5] where 5 is missing: both are tried and the result is false.
        boolean success = true;
        for (int id : ids) {
            success &= deleteById(id).getCode() == 0;
        }
        return success;
    }


    @Override
    public Result update(int id, AdminParam param) {

        Admin admin = baseMapper.selectById(id);
        if (admin == null) {
            return Result.error("管理员不存在");
        }
        if (admin.getRole() == SUPER_ADMIN_ROLE) {
            return Result.error("超级管理员无法修改");
        }
        // Nick name and role are replaced outright; an empty roles array makes the role 0.
        admin.setNickName(param.getNickName());
        admin.setRole(formatRole(param.getRoles()));
        // Type "cert" replaces crt1, and "account" replaces only the password, and only when a
        // non-empty one is given; the account name itself is never changed here.
        if (param.getType().equals("cert")) {
            Admin superAdmin = selectSuperAdmin();
            Admin other = selectAdminByCrt1(param.getCrt());
            // The new certificate must not be another admin's crt1 or the super admin's crt2 or
            // crt3. The super admin's crt1 is caught by the first test, since that row has a
            // different id. Keeping the same certificate passes, because other is then this admin.
            if ((other != null && !other.getId().equals(admin.getId())) || param.getCrt().equals(superAdmin.getCrt2())
                    || param.getCrt().equals(superAdmin.getCrt3())) {
                return Result.error("证书已经被其他管理员注册");
            }
            admin.setCrt1(param.getCrt());
        } else if (param.getType().equals("account")) {
            if (!TextUtils.isEmpty(param.getPassword())) {
                String safePass = param.getPassword() + SALT;
                admin.setPassword(DigestUtils.md5DigestAsHex(safePass.getBytes()));
            }
        } else {
            return Result.error("修改失败,不支持的账号类型");
        }
        int res = baseMapper.updateById(admin);
        if (res > 0) {
            return Result.success();
        }

        return Result.error("修改失败");
    }


    @Override
    public Result add(AdminParam param) {


        // Type "cert" creates a certificate-only admin and "account" a password admin. Any other
        // type, and an insert that writes no row, both end at the final error Result.
        if (param.getType().equals("cert")) {

            Admin selectSuperAdmin = selectSuperAdmin();
            // The new certificate must not match any of the super admin's three certificates; this
            // is checked only when the super admin has crt1.
            if (selectSuperAdmin != null && !TextUtils.isEmpty(selectSuperAdmin.getCrt1())
                    && !TextUtils.isEmpty(selectSuperAdmin.getCrt1())) {
                if (param.getCrt().equals(selectSuperAdmin.getCrt1()) ||
                        param.getCrt().equals(selectSuperAdmin.getCrt2()) ||
                        param.getCrt().equals(selectSuperAdmin.getCrt3())) {

                    return Result.error("证书已经被其他管理员注册");
                }
            }

            // Next, no existing admin may already hold it as crt1; the same variable is reused for
            // this lookup and for the new row.
            selectSuperAdmin = selectAdminByCrt1(param.getCrt());
            if (selectSuperAdmin != null) {
                return Result.error("证书已经被其他管理员注册");
            }
            selectSuperAdmin = new Admin();
            selectSuperAdmin.setCrt1(param.getCrt());
            selectSuperAdmin.setNickName(param.getNickName());
            selectSuperAdmin.setRole(formatRole(param.getRoles()));
            int res = baseMapper.insert(selectSuperAdmin);
            if (res > 0) {
                return Result.success();
            }
        } else if (param.getType().equals("account")) {
            // The account name must be unused; the error message includes the clashing name.
            Admin admin = selectAdminByAcount(param.getAccount());
            if (admin != null) {
                return Result.error("账号为" + param.getAccount() + "的管理员已经存在");
            }
            admin = new Admin();
            // Uses the same MD5-with-SALT form as initialization, so loginByAccount can verify the
            // password.
            String safePass = param.getPassword() + SALT;
            admin.setPassword(DigestUtils.md5DigestAsHex(safePass.getBytes()));
            admin.setAccount(param.getAccount());
            admin.setNickName(param.getNickName());
            admin.setRole(formatRole(param.getRoles()));
            int res = baseMapper.insert(admin);
            if (res > 0) {
                return Result.success();
            }
        }

        return Result.error("不支持的账号类型");
    }

    /**
     * ORs all values together: the first is taken as is and later ones are ORed in. E.g. {16, 4,
     * 2} gives 22 and {16, 16} gives 16; an empty array gives 0.
     */
    private int formatRole(int[] roles) {

        int result = 0;
        int i = 0;
        for (int role : roles) {
            if (i == 0) {
                result = role;
            } else {
                result = result | role;
            }
            i++;
        }
        return result;
    }


}
