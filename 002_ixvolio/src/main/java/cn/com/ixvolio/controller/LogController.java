/*
 * Serves /log: GET pages audit rows filtered by the log parameters, and /audit passes an id and a
 * signature to the log service. No handler here carries OperateLog, so these calls write no audit
 * rows themselves.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.LogParam;
import cn.com.ixvolio.service.ILogService;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/log")
public class LogController {

  private static final Logger log = LoggerFactory.getLogger(LogController.class);
  @Autowired
  private ILogService service;

  @GetMapping
  public Result getAll(Page page, LogParam logParam) {
    // Both the Page and the filter object are bound from query parameters.
    return Result.success(service.getListPage(page, logParam));
  }

  @PostMapping(value = "/audit")
  public Result audit(int id, String signature) {
    try {
      service.audit(id, signature);
      return Result.success();
    } catch (Exception e) {
      log.error("log audit error:" + e.getMessage());
      return Result.error("审计操作失败");
    }
  }
}
