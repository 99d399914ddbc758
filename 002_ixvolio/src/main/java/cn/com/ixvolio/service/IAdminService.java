/*
 * Declares admin operations: setup status and initialization, login, lookup by id as view or
 * entity, paging, and adding, updating and deleting admins. Most report their outcome through
 * Result; init and login may also throw, and batch delete returns a single boolean.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.AdminParam;
import cn.com.ixvolio.entity.param.InitParam;
import cn.com.ixvolio.entity.param.LoginParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.vo.AdminVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IAdminService {

    Result isinit();

    AdminVo getById(int id);

    Admin selectById(int id);

    Result add(AdminParam param);

    Result init(InitParam param) throws Exception;

    Result login(LoginParam param) throws Exception;

    IPage<AdminVo> getListPage(IPage<Admin> page);

    Result deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);

    Result update(int id, AdminParam param);
}
