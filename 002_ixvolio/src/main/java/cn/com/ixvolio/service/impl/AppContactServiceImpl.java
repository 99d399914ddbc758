/*
 * Thin MyBatis-Plus service for application contact rows, where every method hands straight to the
 * mapper and returns its result, mostly an affected-row count.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.AppContactMapper;
import cn.com.ixvolio.entity.pojo.AppContact;
import cn.com.ixvolio.service.IAppContactService;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 应用联系人表 服务实现类
 * </p>
 */
@Service
public class AppContactServiceImpl extends ServiceImpl<AppContactMapper, AppContact> implements IAppContactService {

    @Override
    public int insert(AppContact appContact) {
        return baseMapper.insert(appContact);
    }

    @Override
    public int update(AppContact appContact) {
        return baseMapper.updateById(appContact);
    }

    /**
     * Removes contacts by their owning application id rather than by primary key, so
     * AppServiceImpl can clear them before deleting the application.
     */
    @Override
    public int deleteByAppId(int appId) {
        return baseMapper.deleteByAppId(appId);
    }

    @Override
    public AppContact getAppContactByAppId(int appId) {
        return baseMapper.selectByAppId(appId);
    }
}
