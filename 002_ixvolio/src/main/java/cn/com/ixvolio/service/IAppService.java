/*
 * Declares app persistence and management: raw insert and delete, batch delete, paging into AppVo
 * views, Result-returning add and update from AppParam, and lookup by id or by appKey.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.AppParam;
import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.vo.AppVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IAppService {


    int insert(App app);

    int deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);


    IPage<AppVo> getAppListPage(IPage<App> page);


    Result addApp(AppParam appParam);


    AppVo getById(int id);

    App getByAppKey(String appKey);

    Result updateApp(int id, AppParam appParam);
}
