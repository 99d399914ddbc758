/*
 * A thin persistence layer for Source rows that passes each call straight to the MyBatis-Plus base
 * mapper.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.SourceMapper;
import cn.com.ixvolio.entity.pojo.Source;
import cn.com.ixvolio.service.ISourceService;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class SourceServiceImpl extends ServiceImpl<SourceMapper, Source> implements ISourceService {
    /**
     * 将源文件数据保存到数据库
     */
    @Override
    public int insert(Source source) {
        // Returns the affected row count.
        return baseMapper.insert(source);
    }

    /**
     * 获取数据源
     */
    @Override
    public Source getById(int id) {
        // Returns null when no row has this id; getPDFBytes and getStampedSource treat that as a
        // missing PDF.
        return baseMapper.selectById(id);
    }

    /**
     * 更新数据源
     */
    @Override
    public int update(Source source) {
        // updateById matches on the entity's id and returns the affected row count.
        return baseMapper.updateById(source);
    }
}
