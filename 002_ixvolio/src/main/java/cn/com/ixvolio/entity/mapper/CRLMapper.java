package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Crl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * <p>
 * CRL Mapper 接口
 * </p>
 */
public interface CRLMapper extends BaseMapper<Crl> {

}
