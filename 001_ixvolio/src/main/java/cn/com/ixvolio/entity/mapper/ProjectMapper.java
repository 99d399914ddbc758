/*
 * Reads pages of tb_project with each project's child count. It also holds a count query and an id
 * lookup that other mappers reuse as nested selects.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.vo.ProjectVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import org.apache.ibatis.annotations.One;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface ProjectMapper extends BaseMapper<Project> {
    /**
     * Aliases id as proId so that proVoMap can feed it to selectSubCountById, one extra count
     * query per row. A project with three children gets subCount 3.
     */
    @Select("select *,id as proId from tb_project ${ew.customSqlSegment}")
    @Results(id = "proVoMap", value = {
            @Result(property = "subCount", column = "proId",javaType = Integer.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.ProjectMapper.selectSubCountById"))
    })
    IPage<ProjectVo> queryProjectList(IPage<Project> page, @Param(Constants.WRAPPER) Wrapper wrapper);

    /**
     * Counts child projects by parent_id; a project with no children gives 0.
     */
    @Select("select count(id) from tb_project where parent_id = #{id}")
    int selectSubCountById(int id);

    @Select("select * from tb_project where id = #{id}")
    Project queryProjectById(int id);

}
