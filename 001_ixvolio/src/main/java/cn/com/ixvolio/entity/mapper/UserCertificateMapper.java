/*
 * Reads certificate rows and enriches paged or single results with their project, parent project
 * and stamp count through nested selects. It also finds certificates by fingerprint or by
 * certificate text within a project, and selectByFingerprint serves StampMapper's paged stamp
 * query.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.vo.UserCertificateVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import org.apache.ibatis.annotations.One;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface UserCertificateMapper extends BaseMapper<UserCertificate> {

    /**
     * The aliases fpt, projectId and parentProjectId exist only to feed the three nested selects,
     * so each row costs three extra queries. A certificate with two stamps gets stampCount 2.
     */
    @Select("select *,fingerprint as fpt,project_id as projectId,parent_project_id as parentProjectId from tb_certificate ${ew.customSqlSegment}")
    @Results(id = "certVoMap", value = {
            @Result(property = "project", column = "projectId", javaType = Project.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.ProjectMapper.queryProjectById")),
            @Result(property = "parentProject", column = "parentProjectId", javaType = Project.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.ProjectMapper.queryProjectById")),
            @Result(property = "stampCount", column = "fpt", javaType = Integer.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.StampMapper.selectStampCountByFingerprint"))
    })
    IPage<UserCertificateVo> queryUserCertificateList(IPage<UserCertificate> page, @Param(Constants.WRAPPER) Wrapper wrapper);


    /**
     * Reuses certVoMap, so project, parentProject and stampCount are loaded through the same nested
     * selects as in the list query.
     */
    @Select("select *,fingerprint as fpt,project_id as projectId,parent_project_id as parentProjectId from tb_certificate where id = #{id}")
    @ResultMap(value = "certVoMap")
    UserCertificateVo queryById(int id);

    /**
     * Uses the same project-type join as StampMapper: for projectId 5 with project_type 0, only
     * certificates with parent_project_id 5 match. With a single-object return, MyBatis throws if
     * more than one row matches and gives null if none does.
     */
    @Select("select * from tb_certificate tc INNER JOIN tb_project tp ON CASE WHEN (tp.project_type = 0) THEN tp.id = tc.parent_project_id ELSE tp.id = tc.project_id END WHERE tc.fingerprint = #{fingerprint} AND tp.id = #{projectId}")
    UserCertificateVo selectByFingerprintAndProId(String fingerprint, int projectId);

    /**
     * Same lookup, but it matches on the full certificate text instead of the fingerprint.
     */
    @Select("select * from tb_certificate tc INNER JOIN tb_project tp ON CASE WHEN (tp.project_type = 0) THEN tp.id = tc.parent_project_id ELSE tp.id = tc.project_id END WHERE tc.certificate = #{crt} AND tp.id = #{projectId}")
    UserCertificateVo selectByCrtAndProId(String crt, int projectId);

    /**
     * Returns the plain row with no nested mappings; this is the select behind StampMapper's
     * userCertificate property.
     */
    @Select("select * from tb_certificate where fingerprint = #{fingerprint}")
    UserCertificate selectByFingerprint(String fingerprint);
}
