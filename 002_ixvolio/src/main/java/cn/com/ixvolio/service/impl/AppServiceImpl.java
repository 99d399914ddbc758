/*
 * Manages application records together with their single contact row, keeping the two in step on
 * create, edit and delete. Creating an app generates its key and secret, inserts the app, then
 * inserts a contact linked by the new app id. Editing rewrites the app fields and, when a contact
 * exists, its contact fields. Deletion removes contacts before the app, and lookups use mapper
 * queries returning AppVo views or, for a key, the raw App.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.mapper.AppMapper;
import cn.com.ixvolio.entity.param.AppParam;
import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.pojo.AppContact;
import cn.com.ixvolio.entity.vo.AppVo;
import cn.com.ixvolio.service.IAppContactService;
import cn.com.ixvolio.service.IAppService;
import cn.com.ixvolio.util.AppKeyGenerator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 应用表 服务实现类
 * </p>
 */
@Service
public class AppServiceImpl extends ServiceImpl<AppMapper, App> implements IAppService {

    @Autowired
    private IAppContactService contactService;

    @Override
    public int insert(App app) {
        return 0;
    }

    /**
     * Contacts go first so none are left pointing at a removed app; the returned count is the app
     * rows deleted, 0 when the id does not exist.
     */
    @Override
    public int deleteById(int appId) {
        contactService.deleteByAppId(appId);
        return baseMapper.deleteById(appId);
    }

    @Override
    public boolean batchDeleteById(List<Integer> ids) {
        for (Integer id : ids) 
            deleteById(id);
        return true;
    }

    @Override
    public IPage<AppVo> getAppListPage(IPage<App> page) {
        QueryWrapper<App> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("id");
        return baseMapper.queryAppList(page, queryWrapper);
    }

    @Override
    @Transactional
    public Result addApp(AppParam param){
        App app = new App();
        // Key and secret are generated here and never taken from the parameter, and updateApp
        // leaves them and the status unchanged.
        app.setAppKey(AppKeyGenerator.generateAppKey());
        app.setAppSecret(AppKeyGenerator.generateAppSecret());
        app.setDescription(param.getDescription());
        app.setName(param.getName());
        app.setStatus(1);
        app.setTemplateId(param.getTemplateId());

        int res = baseMapper.insert(app);
        if (res > 0) {
            AppContact appContact = new AppContact();
            appContact.setAddress(param.getConcatAddress());
            appContact.setEmail(param.getConcatEmail());
            // Relies on the insert having written the generated id back into app; the contact is
            // tied to the app only through this value.
            appContact.setAppId(app.getId());
            appContact.setName(param.getConcatName());
            appContact.setPhone(param.getConcatPhone());
            res = contactService.insert(appContact);
            if(res > 0) {
                return Result.success();
            }
        }
        return Result.error("添加失败");
    }

    @Override
    public AppVo getById(int appId) {
        return baseMapper.queryById(appId);
    }

    @Override
    public App getByAppKey(String appKey) {
        QueryWrapper<App> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("app_key", appKey);
        // selectOne expects at most one row for the key and returns null when none matches.
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public Result updateApp(int id, AppParam param) {
        App app = baseMapper.selectById(id);
        if(app == null) {
            return Result.error("应用不存在");
        }
        app.setDescription(param.getDescription());
        app.setName(param.getName());
        app.setTemplateId(param.getTemplateId());
        int res = baseMapper.updateById(app);
        if(res > 0) {
            // The contact is edited only if one already exists, its update count is ignored, and
            // success depends only on the app row being updated.
            AppContact appContact = contactService.getAppContactByAppId(app.getId());
            if(appContact != null) {
                appContact.setAddress(param.getConcatAddress());
                appContact.setEmail(param.getConcatEmail());
                appContact.setAppId(app.getId());
                appContact.setName(param.getConcatName());
                appContact.setPhone(param.getConcatPhone());
                contactService.update(appContact);
            }
            return Result.success();
        }
        return Result.error("编辑失败");
    }
}
