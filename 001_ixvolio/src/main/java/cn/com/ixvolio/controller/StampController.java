/*
 * Exposes stamp management over HTTP under /stamp: creating stamp images, preparing stamp data
 * that awaits signing, adding, listing, fetching, enabling and deleting stamps, and handling
 * stamps that are waiting for audit. Each handler passes its arguments to IStampService, except
 * the audit listing, which goes to ISealInfoService, and wraps the service output in
 * Result.success. Handlers with a try block log the exception message and return it in
 * Result.error. The others let exceptions propagate to Spring. Every endpoint is tagged with an
 * OperateLog annotation of type SYSTEM.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.CreateWaitSignedStampParam;
import cn.com.ixvolio.entity.param.StampAuditParam;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;
import cn.com.ixvolio.sealkit.SealParam;
import cn.com.ixvolio.service.ISealInfoService;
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

    /**
     * Both services are field-injected by Spring; stampService serves every stamp call, and
     * sealInfoService serves only the pending-audit listing.
     */
    @Autowired
    private IStampService stampService;

    @Autowired
    private ISealInfoService sealInfoService;

    // 创建印章
    @OperateLog(operation = "生成印章图片", type = OperateLogType.SYSTEM)
    @PostMapping("/create")
    public Result createSelfStamps(@RequestBody SealParam sealParam) {
        try {
            return Result.success(stampService.createStamps(sealParam));
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and that same message is returned
            // to the caller in the error Result.
            log.error("stamp create error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "生成待签名的电子印章数据", type = OperateLogType.SYSTEM)
    @PostMapping("/create/wsigned")
    public Result<WaitSignedStampVo> createWaitSignedStamps(@RequestBody CreateWaitSignedStampParam param) {
        try {
            return Result.success(stampService.createWaitSignedStamps(param));
        } catch (Exception e) {
            // This handler also prints the stack trace before logging, unlike the other handlers
            // here.
            e.printStackTrace();
            log.error("stamp upload error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "添加印章", type = OperateLogType.SYSTEM)
    @PostMapping
    public Result addStamps(@RequestBody StampParam stampParam) {
        try {
            stampService.addStamps(stampParam);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp add error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "获取印章列表", type = OperateLogType.SYSTEM)
    @PostMapping("/{fingerprint}")
    public Result getAll(Page page, @PathVariable("fingerprint") String fingerprint) {
        return Result.success(stampService.getListPage(page, fingerprint));
    }

    /**
     * enable is a primitive int, so a request without it cannot be bound and fails before the
     * service runs.
     */
    @OperateLog(operation = "更新印章", type = OperateLogType.SYSTEM)
    @PutMapping("/status/{stampId}")
    public Result updateStatus(@PathVariable("stampId") String stampId, int enable) {
        try {
            stampService.updateStatus(stampId, enable);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp update error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "获取印章信息", type = OperateLogType.SYSTEM)
    @GetMapping("/{stampId}")
    public Result getStampById(@PathVariable("stampId") String stampId) {
        return Result.success(stampService.getStampById(stampId));
    }

    /**
     * The id must parse as an int, or binding fails before the service runs.
     */
    @OperateLog(operation = "删除印章", type = OperateLogType.SYSTEM)
    @DeleteMapping("/{id}")
    public Result deleteById(@PathVariable("id") int id) {
        int res = stampService.deleteById(id);
        // The service returns a count of removed rows; zero means no row matched the id and
        // produces the error result.
        if(res>0)
            return Result.success();
        return Result.error("删除失败");
    }

    /**
     * Spring splits the path segment on commas, so /batchDelete/3,7,9 gives [3, 7, 9]. The service
     * result is returned as is, with no check on how many rows went.
     */
    @OperateLog(operation = "批量删除印章", type = OperateLogType.SYSTEM)
    @DeleteMapping("/batchDelete/{ids}")
    public Result batchDelete(@PathVariable List<Integer> ids) {
        return Result.success(stampService.batchDeleteById(ids));
    }

    /*---------------------------------------------------待审核印章-----------------------------------------------------*/

    @OperateLog(operation = "获取待审核的印章列表", type = OperateLogType.SYSTEM)
    @GetMapping("/audit/list")
    public Result getAuditStamps(Page page) {
        // The pending-audit list comes from sealInfoService, not stampService, and is paged by
        // Page fields bound from request parameters.
        try {
            return Result.success(sealInfoService.getListPage(page));
        } catch (Exception e) {
            log.error("audit stamp list get error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    /**
     * The whole audit request body goes to the service as one StampAuditParam; success carries no
     * data.
     */
    @OperateLog(operation = "审核印章", type = OperateLogType.SYSTEM)
    @PostMapping("/audit")
    public Result auditStamps(@RequestBody StampAuditParam param) {
        try {
            stampService.aduitStamps(param);
            return Result.success();
        } catch (Exception e) {
            log.error("stamp audit error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    /**
     * Removes one pending stamp by its string esId, unlike the integer ids taken by the batch
     * variant below.
     */
    @OperateLog(operation = "删除待审核印章", type = OperateLogType.SYSTEM)
    @DeleteMapping("/audit/{esId}")
    public Result deleteAuditStamp(@PathVariable("esId") String esId) {
        try {
            stampService.deleteAduitStamps(esId);
            return Result.success();
        } catch (Exception e) {
            log.error("audit stamp delete error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    /**
     * Binds the comma-separated id list the same way as batchDelete, but calls the service's
     * audit-side batch delete and has no try block.
     */
    @OperateLog(operation = "批量删除待审核印章", type = OperateLogType.SYSTEM)
    @DeleteMapping("/batchAuditDelete/{ids}")
    public Result batchDeleteAuditStamp(@PathVariable List<Integer> ids) {
        return Result.success(stampService.batchAuditDeleteById(ids));
    }
}
