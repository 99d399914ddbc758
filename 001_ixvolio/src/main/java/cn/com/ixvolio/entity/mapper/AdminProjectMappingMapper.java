/*
 * Provides MyBatis-Plus base CRUD for AdminProjectMapping rows, with no custom queries.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.AdminProjectMapping;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface AdminProjectMappingMapper extends BaseMapper<AdminProjectMapping> {
}
