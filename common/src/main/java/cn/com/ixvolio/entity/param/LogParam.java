package cn.com.ixvolio.entity.param;

import lombok.Data;

/**
 * 日志查询条件; the times are compared with log_time, e.g. "2026-12-18 00:00:00".
 */
@Data
public class LogParam {
    private String operation;
    private String ip;
    private String beginTime;
    private String endTime;
}
