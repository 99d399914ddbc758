/*
 * Serves /ldap: GET returns the stored LDAP settings, and POST saves them through insertOrUpdate.
 * A zero count or an exception is turned into an error Result that the audit aspect then records.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.pojo.Ldap;
import cn.com.ixvolio.service.ILdapService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ldap")
public class LdapController {

  private static final Logger log = LoggerFactory.getLogger(LdapController.class);
  @Autowired
  private ILdapService ldapService;

  // get ldap
  @GetMapping
  public Result get() {
    return Result.success(ldapService.get());
  }

  // update ldap
  @OperateLog(operation = "更新LDAP服务")
  @PostMapping
  public Result update(@RequestBody Ldap param) {
    try {
      // Only a count above 0 counts as saved. An exception's message is appended after 更新失败 and
      // also logged.
      int res = ldapService.insertOrUpdate(param);
      if (res > 0) {
        return Result.success();
      }
      return Result.error("更新失败");
    } catch (Exception e) {
      log.error("更新LDAP服务错误" + e.getMessage());
      return Result.error("更新失败 " + e.getMessage());
    }
  }
}
