/*
 * Manages certificate holders under /user/certificate: paged listing, adding, fetching by id, and
 * single or batch deletion, all delegated to IUserCertificateService. Outputs go through
 * Result.success. Only the add handler catches exceptions, and single deletion turns a zero row
 * count into an error.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.UserCertificateParam;
import cn.com.ixvolio.service.IUserCertificateService;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user/certificate")
public class UserCertificateController {

    private static final Logger log = LoggerFactory.getLogger(UserCertificateController.class);

    @Autowired
    private IUserCertificateService userCertificateService;

    /**
     * Page fields come from request parameters; with no try block, errors propagate to Spring.
     */
    @GetMapping
    @OperateLog(operation = "获取持章人(证书)列表", type = OperateLogType.SYSTEM)
    public Result getList(Page page){
        return Result.success(userCertificateService.getListPage(page));
    }

    @OperateLog(operation = "添加持章人(证书)", type = OperateLogType.SYSTEM)
    @PostMapping
    public Result add(UserCertificateParam param) {
        try {
            userCertificateService.add(param);
            return Result.success();
        } catch (Exception e) {
            log.error("certificate add error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    @OperateLog(operation = "获取持章人(证书)", type = OperateLogType.SYSTEM)
    @GetMapping("/{id}")
    public Result getById(@PathVariable("id") int id) {
        return Result.success(userCertificateService.getById(id));
    }

    @OperateLog(operation = "删除持章人(证书)", type = OperateLogType.SYSTEM)
    @DeleteMapping("/{id}")
    public Result deleteById(@PathVariable("id") int id) {
        // A count of zero means no row matched the id, which returns the error result.
        int res = userCertificateService.deleteById(id);
        if(res>0)
            return Result.success();
        return Result.error("删除失败");
    }

    @OperateLog(operation = "批量删除持章人(证书)", type = OperateLogType.SYSTEM)
    @DeleteMapping("/batchDelete/{ids}")
    public Result batchDelete(@PathVariable List<Integer> ids) {
        return Result.success(userCertificateService.batchDeleteById(ids));
    }
}
