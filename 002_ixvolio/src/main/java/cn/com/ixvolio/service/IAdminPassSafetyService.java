/*
 * Declares adding an admin's password-safety record and deleting records by user id.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.AdminPassSafety;

public interface IAdminPassSafetyService {


    int insert(AdminPassSafety passSafety);

    int deleteByUserId(int userId);
}
