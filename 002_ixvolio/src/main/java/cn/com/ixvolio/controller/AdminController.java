/*
 * Serves the /admin endpoints: a setup check and first-admin init, challenge-code issue and login,
 * logout, and paged list, read, add, update, and single or batch delete of admins. Each handler
 * hands off to the admin service. Handlers marked with OperateLog are audited by the aspect from
 * the Result they return. Init and login catch every exception and return an error Result holding
 * its message. The aspect therefore records those calls from that Result's code rather than as a
 * throw.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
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
@RequestMapping("/admin")
public class AdminController {

  private static final Logger log = LoggerFactory.getLogger(AdminController.class);
  @Autowired
  private IAdminService adminService;

  @GetMapping(value = "/isinit")
  public Result isinit() {
    // Whatever isinit reports is wrapped in a success Result.
    return Result.success(adminService.isinit());
  }

  @OperateLog(operation = "初始化超级管理员")
  @PostMapping(value = "/init")
  public Result init(@RequestBody InitParam param) {
    // Because exceptions are caught, the audit row takes its code and message from the returned
    // error Result, not the -1 of the throwing advice.
    try {
      return adminService.init(param);
    } catch (Exception e) {
      log.error("init admin error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @GetMapping(value = "/challengeCode")
  public Result challengeCode() {
    // Gives 32 hex characters, a random UUID with its four hyphens removed. It is kept until a
    // login takes it.
    String challengeCode = UUID.randomUUID().toString().replaceAll("-", "");
    // The code is stored before it is sent, so a client only ever receives a code that the store
    // already holds.
    ChallengeCodeUtil.store(challengeCode);
    return Result.success(challengeCode);
  }

  @OperateLog(operation = "管理员登录")
  @PostMapping(value = "/login")
  public Result login(@RequestBody LoginParam param) {
    try {
      return adminService.login(param);
    } catch (Exception e) {
      log.error("admin login error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  /**
   * Only returns success, and the audit row is its one effect.
   */
  @OperateLog(operation = "管理员登出", type = OperateLogType.SYSTEM)
  @PostMapping(value = "/logout")
  public Result logout() {
    return Result.success();
  }

  @PostMapping(value = "/list")
  public Result getAll(Page page) {
    return Result.success(adminService.getListPage(page));
  }

  @GetMapping("/{id}")
  public Result getById(@PathVariable(value = "id") int id) {
    return Result.success(adminService.getById(id));
  }

  @PostMapping
  @OperateLog(operation = "新增管理员")
  public Result add(@RequestBody AdminParam adminParam) {
    // The service's Result is returned as is, so its code decides whether the audit row reads
    // success or failure.
    return adminService.add(adminParam);
  }

  @PutMapping(value = "/{id}")
  @OperateLog(operation = "更新管理员")
  public Result update(@PathVariable(value = "id") int id,
      @RequestBody AdminParam param) {
    return adminService.update(id, param);
  }

  @DeleteMapping(value = "/{id}")
  @OperateLog(operation = "删除管理员")
  public Result deleteById(@PathVariable(value = "id") int id) {
    return adminService.deleteById(id);
  }

  @DeleteMapping(value = "/batchDelete/{ids}")
  @OperateLog(operation = "批量删除管理员")
  public Result batchDelete(@PathVariable List<Integer> ids) {
    return Result.success(adminService.batchDeleteById(ids));
  }
}
