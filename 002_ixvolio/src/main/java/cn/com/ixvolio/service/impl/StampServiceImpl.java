/*
 * Manages seal-server records (Stamp rows) through the MyBatis-Plus base mapper: create, fetch,
 * page, update and delete. add and updateById map a StampParam's appKey and appSecret onto the kid
 * and pin columns that SealServiceImpl later uses to call the server.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.mapper.StampMapper;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.service.IStampService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class StampServiceImpl extends ServiceImpl<StampMapper, Stamp> implements IStampService {

    @Override
    public int insert(Stamp stamp) {
        return baseMapper.insert(stamp);
    }

    @Override
    public int deleteById(int id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public boolean batchDeleteById(List<Integer> ids) {
        // Each id is deleted in its own call, and true is returned whatever the row counts are,
        // also for an empty list.
        for (Integer id : ids) {
            deleteById(id);
        }
        return true;
    }

    @Override
    public IPage<Stamp> getListPage(IPage<Stamp> page) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<Stamp>();
        // Newest ids come first, with page size and number taken from the page argument.
        queryWrapper.orderByDesc("id");
        return baseMapper.selectPage(page, queryWrapper);
    }

    @Override
    public Result add(StampParam param) {
        Stamp stamp = new Stamp();
        stamp.setAliasName(param.getAliasName());
        stamp.setKid(param.getAppKey());
        stamp.setPin(param.getAppSecret());
        stamp.setUrl(param.getUrl());
        int res = baseMapper.insert(stamp);
        if (res > 0) {
            return Result.success();
        }
        return Result.error("添加失败");
    }

    @Override
    public Stamp getById(int id) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<Stamp>();
        queryWrapper.eq("id", id);
        // selectOne with an id equality returns null when no row matches.
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public Result updateById(int id, StampParam param) {
        // Loading the row first lets a missing id return an error Result instead of a zero-row
        // update.
        Stamp stamp = getById(id);
        if (stamp == null) {
            return Result.error("服务不存在");
        }

        stamp.setAliasName(param.getAliasName());
        stamp.setKid(param.getAppKey());
        stamp.setPin(param.getAppSecret());
        stamp.setUrl(param.getUrl());
        // All four fields are overwritten from param before the update, and an error Result is
        // returned when no row changes.
        int res = baseMapper.updateById(stamp);
        if (res > 0) {
            return Result.success();
        }
        return Result.error("更新失败");
    }
}
