package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Source;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 签署依据表 Mapper 接口
 * </p>
 */
public interface SourceMapper extends BaseMapper<Source> {

}
