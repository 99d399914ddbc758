/*
 * Serves the /app endpoints to page, read, add, update and delete application records, singly or
 * in batches. Each call goes straight to the app service, and write operations carry OperateLog so
 * the aspect audits them.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.AppParam;
import cn.com.ixvolio.service.IAppService;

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
@RequestMapping("/app")
public class AppController {

  private static final Logger log = LoggerFactory.getLogger(AppController.class);
  @Autowired
  private IAppService appService;

  @PostMapping(value = "/list")
  public Result getAll(Page page) {
    // The Page is bound from request parameters, not from a JSON body.
    return Result.success(appService.getAppListPage(page));
  }

  @GetMapping("/{id}")
  public Result getById(@PathVariable(value = "id") int id) {
    return Result.success(appService.getById(id));
  }

  @PutMapping(value = "/{id}")
  @OperateLog(operation = "更新应用")
  public Result updateApp(@PathVariable(value = "id") int id,
      @RequestBody AppParam param) {
    // The update count or object from the service is wrapped in success whatever it is. By
    // contrast, addApp returns the service's own Result.
    return Result.success(appService.updateApp(id, param));
  }

  @PostMapping
  @OperateLog(operation = "新增应用")
  public Result addApp(@RequestBody AppParam param) {
    return appService.addApp(param);
  }

  @DeleteMapping(value = "/{id}")
  @OperateLog(operation = "删除应用")
  public Result deleteByAppId(@PathVariable(value = "id") int id) {
    // A count above zero means a row was removed. A count of 0, for example an unknown id, gives
    // the 删除失败 error.
    int res = appService.deleteById(id);
    if (res > 0) {
      return Result.success();
    }
    return Result.error("删除失败");
  }

  @DeleteMapping(value = "/batchDelete/{ids}")
  @OperateLog(operation = "批量删除应用")
  public Result batchDelete(@PathVariable List<Integer> ids) {
    // A path like /batchDelete/4,7 becomes [4, 7], and the service's return is always wrapped in
    // success.
    return Result.success(appService.batchDeleteById(ids));
  }
}
