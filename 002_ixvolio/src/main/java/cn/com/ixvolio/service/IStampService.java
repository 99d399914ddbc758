/*
 * Declares stamp persistence and management: raw insert and delete, batch delete, paging,
 * Result-returning add and update from StampParam, and lookup by id.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.entity.pojo.Stamp;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IStampService {


    int insert(Stamp stamp);

    int deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);


    IPage<Stamp> getListPage(IPage<Stamp> page);

    Result add(StampParam stampParam);

    Stamp getById(int id);

    Result updateById(int id, StampParam stampParam);
}
