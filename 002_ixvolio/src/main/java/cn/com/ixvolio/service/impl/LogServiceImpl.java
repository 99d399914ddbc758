/*
 * Stores and pages operation log entries and lets an auditor sign one. audit loads the log, finds
 * the admin for the user id held by ThreadLocalUtil, checks the signature against that admin's
 * crt1 certificate and the log's target, and only then records the signature.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.LogMapper;
import cn.com.ixvolio.entity.param.LogParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.pojo.Log;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.service.ILogService;
import cn.com.ixvolio.util.CrtVerifyUtil;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class LogServiceImpl extends ServiceImpl<LogMapper, Log> implements ILogService {

    @Autowired
    IAdminService adminService;

    @Override
    public int insert(Log log) {
        return baseMapper.insert(log);
    }

    @Override
    public IPage<Log> getListPage(IPage<Log> page, LogParam logParam) {
        QueryWrapper<Log> queryWrapper = new QueryWrapper<>();
        // Each filter is added only when its value is non-null; like matches anywhere in the
        // column, and the time bounds are inclusive.
        queryWrapper.like(logParam.getOperation() != null, "operation",logParam.getOperation());
        queryWrapper.like(logParam.getIp() != null, "ip", logParam.getIp());
        queryWrapper.ge(logParam.getBeginTime() != null, "log_time",logParam.getBeginTime());
        queryWrapper.le(logParam.getEndTime() != null, "log_time", logParam.getEndTime());
        queryWrapper.orderByDesc("id");
        return baseMapper.selectPage(page, queryWrapper);
    }

    @Override
    public void audit(int id, String signature) throws Exception {
        Log log = baseMapper.selectById(id);
        if(log == null) {
            throw new Exception("不存在的日志记录");
        }
        // The user id must already be set on this thread before audit is called.
        int adminId = ThreadLocalUtil.getInstance().getUserId();
        Admin admin = adminService.selectById(adminId);
        if(admin == null) {
            throw new Exception("当前操作的管理员非审计员");
        }
        boolean res = CrtVerifyUtil.verifySignature(admin.getCrt1(), log.getTarget(), signature);
        if(!res) {
            throw new Exception("签名验证失败");
        }
        // A fresh Log with only id and sign set is written so that updateById, which skips null
        // fields by default, changes just the sign column.
        Log signedLog = new Log();
        signedLog.setId(log.getId());
        signedLog.setSign(signature);
        baseMapper.updateById(signedLog);
    }
}
