/*
 * Exposes the signing-service endpoints under /api: certificate verification, stamp upload,
 * deletion, listing and verification, each delegating to IAPIService. Every handler catches any
 * exception, logs it and turns it into Result.error. OperateLogAspect therefore records these
 * outcomes through its returning advice using the Result code, not through its throwing advice.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.api.APIStampDeleteParam;
import cn.com.ixvolio.entity.param.api.APIStampParam;
import cn.com.ixvolio.entity.param.api.APIStampUploadParam;
import cn.com.ixvolio.entity.param.api.APIStampVerifyParam;
import cn.com.ixvolio.entity.param.api.APIVerifyParam;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;
import cn.com.ixvolio.service.IAPIService;
import cn.com.ixvolio.service.IStampService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class APIController {

    private static final Logger log = LoggerFactory.getLogger(APIController.class);

    @Autowired
    public IAPIService apiService;

    @Autowired
    public IStampService stampService;

    @OperateLog(operation = "验证证书", type = OperateLogType.USER)
    @PostMapping(value = "/crt/verify")
    public Result vevifyCrt(@RequestBody APIVerifyParam verifyParam) {
        // Success carries no data; the call counts as passed whenever verify returns without
        // throwing.
        try {
            apiService.verify(verifyParam);
            return Result.success();
        } catch (Exception e) {
            log.error("crt verify error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "上传印章", type = OperateLogType.USER)
    @PostMapping(value = "/stamp/upload")
    public Result<WaitSignedStampVo> uploadStamp(@RequestBody APIStampUploadParam param) throws Exception {
        // The success result carries no payload; the stamps created by the service are not
        // returned here.
        try {
            apiService.createWaitSignedStamps(param);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp upload error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }


    @OperateLog(operation = "印章删除", type = OperateLogType.USER)
    @PostMapping(value = "/stamp/delete")
    public Result deleteStamps(@RequestBody APIStampDeleteParam param) {
        try {
            apiService.deleteStamps(param);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp delete error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "获取印章列表", type = OperateLogType.USER)
    @PostMapping(value = "/stamp/list")
    public Result getStampList(@RequestBody APIStampParam stampParam) {
        // The service's list becomes the success payload unchanged.
        try {
            return Result.success(apiService.getStampList(stampParam));
        } catch (Exception e) {
            log.error("stamp list get error:" + e.getMessage());
            // Here and in stampVerify the error text is prefixed with a space, so these messages
            // differ from the other three endpoints by that leading character.
            return Result.error(" " + e.getMessage());
        }
    }

    @OperateLog(operation = "印章验证", type = OperateLogType.USER)
    @PostMapping(value = "/stamp/verify")
    public Result stampVerify(@RequestBody APIStampVerifyParam stampVerifyParam) {
        // Success is reported whenever stampVerify returns normally; any exception becomes an
        // error result carrying its message.
        try {
            apiService.stampVerify(stampVerifyParam);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp verify error:" + e.getMessage());
            return Result.error(" " + e.getMessage());
        }
    }

}
