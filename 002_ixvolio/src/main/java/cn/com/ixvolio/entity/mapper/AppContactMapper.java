/*
 * Reads and deletes tb_app_contact rows by app_id. selectByAppId is also the nested query that
 * AppMapper uses to fill AppVo.contact.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.AppContact;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Select;

public interface AppContactMapper extends BaseMapper<AppContact> {

    @Select("select * from tb_app_contact where app_id = #{appId}")
    AppContact selectByAppId(int appId);

    @Delete("delete from tb_app_contact where app_id = #{appId}")
    int deleteByAppId(int appId);
}
