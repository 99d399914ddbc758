/*
 * Writes and removes AdminPassSafety rows through the MyBatis-Plus baseMapper. AdminServiceImpl
 * inserts one right after an account-based super admin is saved, and calls deleteByUserId just
 * before deleting an admin.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.AdminPassSafetyMapper;
import cn.com.ixvolio.entity.pojo.AdminPassSafety;
import cn.com.ixvolio.service.IAdminPassSafetyService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class AdminPassSafetyServiceImpl extends ServiceImpl<AdminPassSafetyMapper, AdminPassSafety> implements IAdminPassSafetyService {


    @Override
    public int insert(AdminPassSafety passSafety) {

        return baseMapper.insert(passSafety);
    }

    @Override
    public int deleteByUserId(int userId) {

        QueryWrapper<AdminPassSafety> queryWrapper = new QueryWrapper<>();
        // Matches on the user_id column, so every record of that user is removed; the return is
        // the deleted row count, 0 when none exist.
        queryWrapper.eq("user_id", userId);
        return baseMapper.delete(queryWrapper);
    }

}
