/*
 * Serves the v1 stamp API: a QR-code string, a stamped PDF as raw bytes, and a stamp list. Each
 * endpoint passes its form-bound parameter to the seal service and is audited as API type.
 * Failures are caught, and they surface as an error Result or, for the PDF, as an empty body with
 * status 510.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.GenQcodeParam;
import cn.com.ixvolio.entity.param.GetPdfParam;
import cn.com.ixvolio.entity.param.SimpParam;
import cn.com.ixvolio.service.ISealService;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/stamp")
public class SealAPIController {

  private static final Logger log = LoggerFactory.getLogger(SealAPIController.class);
  @Autowired
  private ISealService sealService;

  @OperateLog(operation = "生成二维码", type = OperateLogType.API)
  @PostMapping(value = "/qcode")
  public Result genqcode(GenQcodeParam param) {
    try {
      // The generated string is sent back as the success data.
      String qcode = sealService.genQcode(param);
      return Result.success(qcode);
    } catch (Exception e) {
      log.error("[ecss/api/v1/stamp/qcode] qcode create error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  /**
   * 获取已盖章 PDF，失败时返回空内容并设置 http status 510
   */
  @OperateLog(operation = "获取PDF", type = OperateLogType.API)
  @PostMapping(value = "/pdf")
  public byte[] getPdf(GetPdfParam from, HttpServletResponse response) {
    try {
      // The return is a byte array, not a Result. The aspect therefore records code 0 with an
      // empty message both when bytes come back and when the catch below runs.
      return sealService.getStampedSource(from);
    } catch (Exception e) {
      log.error("[ecss/api/v1/stamp/pdf] get pdf error:" + e.getMessage());
      response.setStatus(510);
      return new byte[0];
    }
  }

  @OperateLog(operation = "印章列表获取", type = OperateLogType.API)
  @PostMapping(value = "/info")
  public Result info(SimpParam simpFrom) {
    try {
      // The service builds the Result itself, so its code and msg reach both the client and the
      // audit row.
      return sealService.getStamp(simpFrom);
    } catch (Exception e) {
      log.error("[ecss/api/v1/stamp/info] get stamp list error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

}
