/*
 * Stores an admin-to-project mapping entity through insert, which returns an int.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.AdminProjectMapping;

/**
 * @Classname IAdminProjectMappingService
 * @description: 管理员项目映射接口
 */
public interface IAdminProjectMappingService {
    int insert(AdminProjectMapping entity);
}
