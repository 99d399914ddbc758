/*
 * Loads apps as AppVo, and attaches each app's contact through a nested per-row query on
 * tb_app_contact.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.pojo.AppContact;
import cn.com.ixvolio.entity.vo.AppVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import org.apache.ibatis.annotations.One;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface AppMapper extends BaseMapper<App> {

    /**
     * id is aliased to app_id so that the AppVoMap result map can pass it to
     * AppContactMapper.selectByAppId. This runs one extra query for each returned row.
     */
    @Select("select *,id as app_id from tb_app ${ew.customSqlSegment}")
    @Results(id = "AppVoMap", value = {
            @Result(column = "app_id", property = "contact",
                    javaType = AppContact.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.AppContactMapper.selectByAppId"))})
    IPage<AppVo> queryAppList(IPage<App> page, @Param("ew") Wrapper wrapper);

    /**
     * Reuses the AppVoMap result map by its id, so renaming that id breaks this query.
     */
    @Select("select *,id as app_id from tb_app where id = #{id}")
    @ResultMap("AppVoMap")
    AppVo queryById(int id);
}
