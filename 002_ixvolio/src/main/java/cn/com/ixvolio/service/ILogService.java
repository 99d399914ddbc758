/*
 * Declares inserting logs, paging them with LogParam filters, and auditing one entry by id with a
 * signature.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.LogParam;
import cn.com.ixvolio.entity.pojo.Log;

import com.baomidou.mybatisplus.core.metadata.IPage;

public interface ILogService {


    int insert(Log log);

    IPage<Log> getListPage(IPage<Log> page, LogParam logParam);

    void audit(int id, String signature) throws Exception;
}
