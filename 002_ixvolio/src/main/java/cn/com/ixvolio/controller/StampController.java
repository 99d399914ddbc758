/*
 * Serves /stamp: paged list, read, add, update, and single or batch delete of electronic seal
 * services, each handed to the stamp service. Write operations carry OperateLog, so the aspect
 * audits each one from the Result returned.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.service.IStampService;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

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
@RequestMapping("/stamp")
public class StampController {
  private static final Logger log = LoggerFactory.getLogger(StampController.class);
  @Autowired
  private IStampService service;

  @PostMapping(value = "/list")
  public Result getAll(Page page) {
    // The Page is bound from request parameters, not from a body.
    return Result.success(service.getListPage(page));
  }

  @GetMapping("/{id}")
  public Result getById(@PathVariable(value = "id") int id) {
    return Result.success(service.getById(id));
  }

  @PutMapping(value = "/{id}")
  @OperateLog(operation = "更新电子印章服务")
  public Result updateById(@PathVariable(value = "id") int id,
      @RequestBody StampParam param) {
    // The service's Result is returned unchanged, so the service decides the code the audit row
    // sees.
    return service.updateById(id, param);
  }

  @PostMapping
  @OperateLog(operation = "新增电子印章服务")
  public Result add(@RequestBody StampParam param) {
    return service.add(param);
  }

  @DeleteMapping(value = "/{id}")
  @OperateLog(operation = "删除电子印章服务")
  public Result deleteById(@PathVariable(value = "id") int id) {
    // Only a count above 0 counts as deleted. A count of 0 returns 删除失败 without a debug line.
    int res = service.deleteById(id);
    if (res > 0) {
      log.debug("delete stamp success");
      return Result.success();
    }
    return Result.error("删除失败");
  }

  @DeleteMapping(value = "/batchDelete/{ids}")
  @OperateLog(operation = "批量删除电子印章服务")
  public Result batchDelete(@PathVariable List<Integer> ids) {
    // A path like /batchDelete/2,9 binds to [2, 9], and the service's return is wrapped in success
    // whatever it is.
    return Result.success(service.batchDeleteById(ids));
  }
}
