/*
 * Admin setup, login and management. Six calls wrap their outcome in Result, but batchDeleteById
 * returns a boolean and lookups return objects directly: getById gives an AdminVo view, while
 * selectById and selectAdminByCrt1 give the Admin entity. getListPage takes a page of Admin
 * entities and returns a page of AdminVo views, and only init and login declare Exception.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.vo.AdminExitsVo;
import cn.com.ixvolio.entity.vo.AdminVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

/**
 * @Classname IAdminService
 * @description: 管理员接口
 */
public interface IAdminService {
    Result isinit();

    Result init(InitParam adminParam) throws Exception;

    Result login(LoginParam loginParam) throws Exception;

    AdminExitsVo getAdminExits();

    IPage<AdminVo> getListPage(IPage<Admin> page);

    Result add(AdminParam adminParam);

    Result deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);

    Result update(int id,AdminParam adminParam);

    AdminVo getById(int id);

    Admin selectById(int id);

    Admin selectAdminByCrt1(String crt1);
}
