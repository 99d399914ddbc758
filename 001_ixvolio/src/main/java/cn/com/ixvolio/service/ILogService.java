/*
 * Log persistence and paging filtered by LogParam; audit returns nothing, so its failure shows
 * only as a thrown exception.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.LogParam;
import cn.com.ixvolio.entity.pojo.Log;

import com.baomidou.mybatisplus.core.metadata.IPage;

public interface ILogService {
    int insert(Log log);

    IPage<Log> getListPage(IPage<Log> page, LogParam logParam);

    int deleteAll();

    void audit(int id, String signature) throws Exception;
}
