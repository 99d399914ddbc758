/*
 * Inserts OFD seal rows and reads one back by its id column through MyBatis-Plus.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.OfdSealMapper;
import cn.com.ixvolio.entity.pojo.OfdSeal;
import cn.com.ixvolio.service.IOfdSealService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

/**
 *  服务实现类
 */
@Service
public class OfdSealServiceImpl extends ServiceImpl<OfdSealMapper, OfdSeal> implements IOfdSealService {

    @Override
    public int insert(OfdSeal ofd) {
        return baseMapper.insert(ofd);
    }

    @Override
    public OfdSeal selectById(int id) {
        // Builds an equality query on id and uses selectOne, returning null when no row has that
        // id.
        QueryWrapper<OfdSeal> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("id", id);
        return baseMapper.selectOne(queryWrapper);
    }
}
