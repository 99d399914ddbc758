/*
 * Provides MyBatis-Plus base CRUD for Parameter rows, with no custom queries.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Parameter;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface ParameterMapper extends BaseMapper<Parameter> {
}
