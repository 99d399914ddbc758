/*
 * MyBatis-Plus mapper for tb_admin that adds a paged, wrapper-filtered admin list and an id
 * lookup, both mapped to AdminVo.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.vo.AdminVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface AdminMapper extends BaseMapper<Admin> {

    /**
     * ${ew.customSqlSegment} is spliced in as raw text, so the wrapper supplies the whole WHERE
     * and ORDER clause.
     */
    @Select("select * from tb_admin ${ew.customSqlSegment}")
    IPage<AdminVo> queryAdminList(IPage<Admin> page, @Param("ew") Wrapper wrapper);

    /**
     * 通过id查询管理员
     */
    @Select("select * from tb_admin where id = #{id} and role != 128")
    AdminVo queryById(int id);
}
