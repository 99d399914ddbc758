/*
 * Serves the administrator API under /admin: setup checks, a challenge code, super-admin
 * initialisation, login and logout, and CRUD over admin accounts, all delegated to IAdminService.
 * Handlers marked OperateLog are audited by OperateLogAspect; exists, isinit and challengeCode are
 * not. Only init and login catch exceptions and convert them into error results. The other
 * handlers let service exceptions propagate, and the aspect records those with code -1.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
import cn.com.ixvolio.entity.vo.AdminExitsVo;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.util.ChallengeCodeUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/admin")
public class AdminController {
    private static final Logger log = LoggerFactory.getLogger(AdminController.class);

    @Autowired
    private IAdminService adminService;

    /**
     *  是否init过,有无超级管理员存在
     * @return AdminExitsVo
     */
    @GetMapping("/exists")
    public Result getExistsSuperAdmin() {
        AdminExitsVo vo = adminService.getAdminExits();
        return Result.success(vo);
    }

    @GetMapping("/isinit")
    public Result isinit(){
        return Result.success(adminService.isinit());
    }

    @GetMapping("/challengeCode")
    public Result challengeCode() {
        // A random UUID with its dashes stripped, giving 32 hex characters, is stored through
        // ChallengeCodeUtil before the same value is returned to the client.
        String challengeCode = UUID.randomUUID().toString().replaceAll("-", "");
        ChallengeCodeUtil.store(challengeCode);
        return Result.success(challengeCode);
    }

    @OperateLog(operation = "初始化超级管理员", type = OperateLogType.SYSTEM)
    @PostMapping("/init")
    public Result init(@RequestBody InitParam param) {
        try {
            // The service builds the full Result, so both success and failure codes come from
            // there; only thrown exceptions are mapped here.
            return adminService.init(param);
        } catch (Exception e) {
            log.error("init error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "管理员登录", type = OperateLogType.SYSTEM)
    @PostMapping("/login")
    public Result login(@RequestBody LoginParam param) {
        try {
            return adminService.login(param);
        } catch (Exception e) {
            log.error("login error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "管理员登出", type = OperateLogType.SYSTEM)
    @PostMapping(value = "/logout")
    public Result logout() {
        // Nothing is cleared here; the call only returns success, which the aspect records as a
        // logout entry.
        return Result.success();
    }

    @OperateLog(operation = "获取管理员列表", type = OperateLogType.SYSTEM)
    @PostMapping(value = "/list")
    public Result getAll(Page page) {
        return Result.success(adminService.getListPage(page));
    }

    @OperateLog(operation = "添加管理员", type = OperateLogType.SYSTEM)
    @PostMapping
    public Result add(@RequestBody AdminParam adminParam) {
        // The Result comes straight from the service, with its code and message.
        return adminService.add(adminParam);
    }

    @OperateLog(operation = "删除管理员", type = OperateLogType.SYSTEM)
    @DeleteMapping("/{id}")
    public Result deleteById(@PathVariable("id") int id) {
        return adminService.deleteById(id);
    }

    @OperateLog(operation = "批量删除管理员", type = OperateLogType.SYSTEM)
    @DeleteMapping(value = "/batchDelete/{ids}")
    public Result batchDelete(@PathVariable List<Integer> ids) {
        // Success is reported regardless of the value batchDeleteById returns; that value is only
        // passed along as the payload.
        return Result.success(adminService.batchDeleteById(ids));
    }

    @OperateLog(operation = "获取管理员信息", type = OperateLogType.SYSTEM)
    @GetMapping("/{id}")
    public Result getById(@PathVariable("id") int id) {
        return Result.success(adminService.getById(id));
    }

    @OperateLog(operation = "更新管理员信息", type = OperateLogType.SYSTEM)
    @PutMapping("/{id}")
    public Result update(@PathVariable("id") int id, @RequestBody AdminParam param) {
        // The service performs the update and decides the Result, including its code and message.
        return adminService.update(id, param);
    }

}
