package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.AdminPassSafety;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 管理员密码安全信息表 Mapper 接口
 * </p>
 */
public interface AdminPassSafetyMapper extends BaseMapper<AdminPassSafety> {

}
