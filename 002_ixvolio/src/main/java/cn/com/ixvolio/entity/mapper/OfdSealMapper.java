package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.OfdSeal;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * 印章库 Mapper 接口
 * </p>
 */
public interface OfdSealMapper extends BaseMapper<OfdSeal> {

}
