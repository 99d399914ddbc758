/*
 * Queries stamps for three uses: API lookups that join project, certificate and stamp; a
 * per-fingerprint count; and a paged list. The paged list attaches each stamp's certificate
 * through a nested select into UserCertificateMapper.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.vo.APIStampVo;
import cn.com.ixvolio.entity.vo.StampVo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import java.util.List;

import org.apache.ibatis.annotations.One;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;

public interface StampMapper extends BaseMapper<Stamp> {

    /**
     * The join chooses the certificate column by project type. A project with project_type 0
     * matches certificates whose parent_project_id equals its id; any other type matches on
     * project_id. The aliases crt and stamp_status set the property names the mapped rows use.
     */
    @Select("select ts.thumbnail,tc.certificate crt,tc.not_after,ts.status stamp_status," +
            "ts.stamp_id,ts.alias_name from tb_project tp inner join tb_certificate tc on " +
            "case when (tp.project_type = 0) then tp.id = tc.parent_project_id else tp.id = tc.project_id end " +
            "inner join tb_stamp ts on tc.fingerprint = ts.certificate_fingerprint " +
            "where tp.app_key = #{appKey} and tc.fingerprint =#{fingerprint} and ts.stamp_id=#{stampId} ")
    List<APIStampVo> selectStampForApi(String appKey, String fingerprint, String stampId);

    /**
     * Same query without the stampId filter, so it returns every stamp under that certificate for
     * the app key.
     */
    @Select("select ts.thumbnail,tc.certificate crt,tc.not_after,ts.status stamp_status," +
            "ts.stamp_id,ts.alias_name from tb_project tp inner join tb_certificate tc on " +
            "case when (tp.project_type = 0) then tp.id = tc.parent_project_id else tp.id = tc.project_id end " +
            "inner join tb_stamp ts on tc.fingerprint = ts.certificate_fingerprint " +
            "where tp.app_key = #{appKey} and tc.fingerprint =#{fingerprint} ")
    List<APIStampVo> selectStampForApi2(String appKey, String fingerprint);

    /**
     * Serves as the stampCount nested select in UserCertificateMapper; it gives 0 when the
     * certificate has no stamps.
     */
    @Select("select count(id) from tb_stamp where certificate_fingerprint= #{fingerprint}")
    int selectStampCountByFingerprint(String fingerprint);

    /**
     * certificate_fingerprint is aliased to fingerprint so that stampVoMap can pass it to
     * selectByFingerprint, one extra query per stamp row.
     */
    @Select("select *,certificate_fingerprint as fingerprint from tb_stamp ${ew.customSqlSegment}")
    @Results(id = "stampVoMap", value = {
            @Result(property = "userCertificate", column = "fingerprint", javaType = UserCertificate.class,
                    one = @One(select = "cn.com.ixvolio.entity.mapper.UserCertificateMapper.selectByFingerprint"))
    })
    IPage<StampVo> selectStampVo(IPage<Stamp> page, @Param(Constants.WRAPPER) Wrapper wrapper);
}
