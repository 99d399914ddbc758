package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Ldap;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * LDAP 服务器信息 Mapper 接口
 * </p>
 */
public interface LdapMapper extends BaseMapper<Ldap> {

}
