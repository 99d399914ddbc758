/*
 * Counts seals per holder and pages seal records limited to the projects mapped to an
 * administrator.
 */
package cn.com.ixvolio.entity.mapper;

import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.pojo.SealInfo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SealInfoMapper extends BaseMapper<SealInfo> {

    @Select("select count(id) from tb_seal_info where holder_id= #{holderId}")
    int selectSealCountByHolderId(String holderId);

    /**
     * The inner query keeps seals whose project_id appears in tb_admin_project_mapping for
     * adminId. The wrapper's clause then filters the derived table t, so its column names must be
     * tb_seal_info columns.
     */
    @Select("select * from (select * from tb_seal_info where project_id in (select project_id from tb_admin_project_mapping where admin_id = #{adminId})) t ${ew.customSqlSegment}")
    IPage<SealInfo> queryByAdminId(IPage<Project> page, @Param(Constants.WRAPPER) Wrapper wrapper, int adminId);


}
