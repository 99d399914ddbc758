/*
 * Lists, clears and audits operation log rows through ILogService; none of its handlers carry
 * OperateLog, so these calls are not themselves logged.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.LogParam;
import cn.com.ixvolio.service.ILogService;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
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
    public Result getList(Page page, LogParam logParam) {
        return Result.success(service.getListPage(page,logParam));
    }
    @DeleteMapping
    public Result deleteAll(){
        // Only a positive return counts as success; a return of 0, for instance, yields the
        // delete-failed message.
        int res=service.deleteAll();
        if(res>0){
            return Result.success();
        }
        return Result.error("删除失败");
    }
    @PostMapping("/audit")
    public Result audit(int id,String signature){
       try{
           service.audit(id,signature);
           return Result.success();
       } catch (Exception e){
           e.printStackTrace();
           log.error("log audit error:{}"+e.getMessage());
       }
       return Result.error("审计操作失败");
    }
}
