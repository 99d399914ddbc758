/*
 * Offers two endpoints under /config, one to add an SVS configuration and one to read it back,
 * both delegating to ISvsConfigService.
 */
package cn.com.ixvolio.controller;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.common.OperateLogType;
import cn.com.ixvolio.entity.param.SvsConfigParam;
import cn.com.ixvolio.service.ISvsConfigService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config")
public class SvsConfigController {

    private static final Logger log = LoggerFactory.getLogger(SvsConfigController.class);

    @Autowired
    private ISvsConfigService configService;

    /**
     * Returns the service's own Result unchanged, so the service decides between success and
     * error. Only IOException is caught here; any other exception reaches Spring.
     */
    @OperateLog(operation = "添加SVS配置", type = OperateLogType.SYSTEM)
    @PostMapping
    public Result add(@RequestBody SvsConfigParam svsConfigParam) {
        try {
            return configService.add(svsConfigParam);
        } catch (IOException e) {
            log.error("svs add error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }

    /**
     * Takes no id: the service's getById is called without arguments. Any exception becomes an
     * error Result carrying its message.
     */
    @OperateLog(operation = "获取SVS信息", type = OperateLogType.SYSTEM)
    @GetMapping
    public Result getById() {
        try {
            return Result.success(configService.getById());
        } catch (Exception e) {
            log.error("svs get error:" + e.getMessage());
            return Result.error(e.getMessage());
        }
    }
}
