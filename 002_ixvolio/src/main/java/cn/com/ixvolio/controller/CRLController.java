/*
 * Serves /crl: GET returns what the CRL service holds, and POST passes an uploaded CRL to
 * insertOrUpdate. Outcomes are turned into success or error Results for the client and the audit
 * log.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.UploadCrlParam;
import cn.com.ixvolio.service.ICrlService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/crl")
public class CRLController {

  private static final Logger log = LoggerFactory.getLogger(CRLController.class);

  @Autowired
  private ICrlService crlService;

  @GetMapping
  public Result get() {
    return Result.success(crlService.get());
  }

  @OperateLog(operation = "更新CRL")
  @PostMapping
  public Result add(UploadCrlParam param) {
    try {
      // A count of 0 gives 更新失败. An exception is caught, and its message is appended to the error
      // text, so the aspect records the returned Result.
      int res = crlService.insertOrUpdate(param);
      if (res > 0) {
        return Result.success();
      }
      return Result.error("更新失败");
    } catch (Exception e) {
      log.error("更新CRL错误" + e.getMessage());
      return Result.error("CRL更新失败 " + e.getMessage());
    }
  }
}
