package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Stamp;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 印章表 Mapper 接口
 * </p>
 */
public interface StampMapper extends BaseMapper<Stamp> {

}
