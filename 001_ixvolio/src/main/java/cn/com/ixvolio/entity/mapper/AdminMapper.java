/*
 * MyBatis-Plus mapper for tb_admin, with a wrapper-filtered page query and an id lookup, both
 * mapped to AdminVo.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.vo.AdminVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface AdminMapper extends BaseMapper<Admin> {
    /**
     * Filtering and ordering come wholly from the caller's wrapper; an empty wrapper pages every
     * admin row.
     */
    @Select("select * from tb_admin ${ew.customSqlSegment}")
    IPage<AdminVo> queryAdminList(IPage<Admin> page, @Param(Constants.WRAPPER) Wrapper wrapper);

    /**
     * Rows whose role_type is 128 are excluded, so such an id returns null even though the row
     * exists.
     */
    @Select("select * from tb_admin where id = #{id} and role_type != 128")
    AdminVo queryById(int id);
}
