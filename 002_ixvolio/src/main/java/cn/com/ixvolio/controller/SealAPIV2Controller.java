/*
 * Serves the v2 stamp API in two parallel flows, one for PDF and one for raw data. Each flow has
 * three steps: build the data to be signed, apply the signature to make the seal, then verify.
 * Every handler passes its form-bound parameter to the v2 seal service and wraps the result in
 * success. It catches any exception into an error Result carrying the message, which the audit
 * aspect records as API type.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.SealDataParam;
import cn.com.ixvolio.entity.param.SealDataSignParam;
import cn.com.ixvolio.entity.param.SealSignParam;
import cn.com.ixvolio.entity.param.SealV2Param;
import cn.com.ixvolio.entity.param.VerifyDataParam;
import cn.com.ixvolio.entity.param.VerifyPdfParam;
import cn.com.ixvolio.service.ISealV2Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * V2 版本在返回结果中通过 code 体现返回结果
 *
 * /pdf 开头的为 PDF 签章接口，/data 开头的为数据签章接口
 */
@RestController
@RequestMapping("/api/v2/stamp")
public class SealAPIV2Controller {
  private static final Logger log = LoggerFactory.getLogger(SealAPIV2Controller.class);
  @Autowired
  private ISealV2Service sealService;

  @PostMapping(value = "/pdf/sign/data")
  @OperateLog(operation = "生成PDF预签名数据[GM]", type = OperateLogType.API)
  public Result signData(SealV2Param form) {
    try {
      // A null pdfPage selects createToSignDataForLXT, while a form with pdfPage 2, for example,
      // goes to createToSignData.
      if (form.getPdfPage() == null) {
        return Result.success(sealService.createToSignDataForLXT(form));
      } else {
        return Result.success(sealService.createToSignData(form));
      }
    } catch (Exception e) {
      // This handler alone prints the stack trace to standard error as well as logging the
      // message.
      e.printStackTrace();
      log.error("[ecss/api/v2/stamp/pdf/sign/data] get pdf sign data error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @PostMapping(value = "/pdf/sign")
  @OperateLog(operation = "PDF电子签章[GM]", type = OperateLogType.API)
  public Result signAndSeal(SealSignParam form) {
    try {
      // The int the service returns is sent back as the success data.
      int pdfId = sealService.seal(form);
      return Result.success(pdfId);
    } catch (Exception e) {
      log.error("[ecss/api/v2/stamp/pdf/sign] pdf seal error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @PostMapping(value = "/pdf/verify")
  @OperateLog(operation = "PDF签章验证[GM]", type = OperateLogType.API)
  public Result sealVerify(VerifyPdfParam verifyFrom) {
    try {
      // The service returns nothing, so reaching the next line means verification passed. Any
      // failure reason comes back only as the error message.
      sealService.verifyPdf(verifyFrom);
      return Result.success();
    } catch (Exception e) {
      log.error("[ecss/api/v2/stamp/pdf/verify] pdf seal verify error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @PostMapping(value = "/data/sign/data")
  @OperateLog(operation = "生成文档预签名数据[GM]", type = OperateLogType.API)
  public Result signData(SealDataParam form) {
    try {
      return Result.success(sealService.createToSignData(form));
    } catch (Exception e) {
      log.error("[ecss/api/v2/stamp/data/sign/data] docment get sign data error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @PostMapping(value = "/data/sign")
  @OperateLog(operation = "文档电子签章[GM]", type = OperateLogType.API)
  public Result signAndSealData(SealDataSignParam form) {
    try {
      // Whatever sealData returns becomes the success data.
      return Result.success(sealService.sealData(form));
    } catch (Exception e) {
      log.error("[ecss/api/v2/stamp/data/sign] docment seal error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }

  @PostMapping(value = "/data/verify")
  @OperateLog(operation = "文档签章验证[GM]", type = OperateLogType.API)
  public Result sealDataVerify(VerifyDataParam verifyFrom) {
    try {
      // As with the PDF flow, success here simply means the service threw nothing.
      sealService.verifyData(verifyFrom);
      return Result.success();
    } catch (Exception e) {
      log.error("[ecss/api/v2/stamp/data/verify] docment seal verify error:" + e.getMessage());
      return Result.error(e.getMessage());
    }
  }
}
