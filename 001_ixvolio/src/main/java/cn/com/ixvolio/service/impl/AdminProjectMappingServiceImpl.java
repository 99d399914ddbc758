/*
 * Inserts one admin-to-project mapping row through the MyBatis-Plus base mapper and returns the
 * mapper's insert result. Other operations come from the inherited ServiceImpl.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.AdminProjectMappingMapper;
import cn.com.ixvolio.entity.pojo.AdminProjectMapping;
import cn.com.ixvolio.service.IAdminProjectMappingService;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class AdminProjectMappingServiceImpl extends ServiceImpl<AdminProjectMappingMapper, AdminProjectMapping> implements IAdminProjectMappingService {

    @Override
    public int insert(AdminProjectMapping projectMapping) {
        return baseMapper.insert(projectMapping);
    }
}
