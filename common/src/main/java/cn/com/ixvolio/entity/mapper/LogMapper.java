/*
 * Provides MyBatis-Plus base CRUD for Log rows, with no custom queries.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Log;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface LogMapper extends BaseMapper<Log> {
}
