/*
 * Provides project CRUD under /project, delegating to IProjectService and auditing every handler
 * through OperateLog. Listing filters by optional admin and parent ids. Add and update return the
 * service's own Result, and deletion interprets the count the service returns.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.ProjectParam;
import cn.com.ixvolio.service.IProjectService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/project")
public class ProjectController {

    private static final Logger log = LoggerFactory.getLogger(ProjectController.class);

    @Autowired
    private IProjectService projectService;

    @OperateLog(operation = "获取项目列表", type = OperateLogType.SYSTEM)
    @GetMapping
    public Result getSubProList(Page page,
                                @RequestParam(value = "adminId", required = false) Integer adminId,
                                @RequestParam(value = "parentId", required = false) Integer parentId
    ) {
        return Result.success(projectService.getProListPage(page, adminId, parentId));
    }

    @OperateLog(operation = "添加项目", type = OperateLogType.SYSTEM)
    @PostMapping
    public Result add(@RequestBody ProjectParam projectParam) {
        // The Result comes straight from the service, code and message included.
        return projectService.add(projectParam);
    }

    @OperateLog(operation = "获取项目信息", type = OperateLogType.SYSTEM)
    @GetMapping("/{id}")
    public Result getById(@PathVariable("id") int id) {
        // Whatever getById returns, including null, becomes the success payload.
        return Result.success(projectService.getById(id));
    }

    @OperateLog(operation = "更新项目", type = OperateLogType.SYSTEM)
    @PutMapping("/{id}")
    public Result updateById(@PathVariable("id") int id, @RequestBody ProjectParam param) {
        return projectService.updateById(id, param);
    }

    @OperateLog(operation = "删除项目", type = OperateLogType.SYSTEM)
    @DeleteMapping("/{id}")
    public Result deleteById(@PathVariable("id") int id) {
        // A return of 0 or less is answered with a message stating that stamp holders exist under
        // the project; no other cause is distinguished here.
        int res = projectService.deleteById(id);
        if (res > 0) {
            return Result.success();
        }
        return Result.error("删除失败,该项目下存在持章人");
    }

    @OperateLog(operation = "批量删除项目", type = OperateLogType.SYSTEM)
    @DeleteMapping(value = "/batchDelete/{ids}")
    public Result batchDelete(@PathVariable List<Integer> ids) {
        // The service's outcome is not inspected; success is returned whenever batchDeleteById
        // does not throw.
        projectService.batchDeleteById(ids);
        return Result.success();
    }

}
