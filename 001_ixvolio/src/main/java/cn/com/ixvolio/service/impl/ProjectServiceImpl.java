/*
 * Manages projects on two levels: project groups (project_type 0) and sub-projects (project_type
 * 1) that point at a group through parent_id. Creating a sub-project also writes an
 * AdminProjectMapping that links the creating admin, read from ThreadLocalUtil, to the new project
 * and its parent. Each project receives a generated app key and secret, which getByAppKey looks
 * up. Deletion is skipped while IUserCertificateService counts certificates under the project.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.mapper.ProjectMapper;
import cn.com.ixvolio.entity.param.ProjectParam;
import cn.com.ixvolio.entity.pojo.AdminProjectMapping;
import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.vo.ProjectVo;
import cn.com.ixvolio.service.IAdminProjectMappingService;
import cn.com.ixvolio.service.IProjectService;
import cn.com.ixvolio.service.IUserCertificateService;
import cn.com.ixvolio.util.AppKeyGenerator;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectServiceImpl extends ServiceImpl<ProjectMapper, Project> implements IProjectService {

    @Autowired
    private IAdminProjectMappingService adminProjectMappingService;
    @Autowired
    private IUserCertificateService userCertificateService;

    /**
     * These two values are stored in the project_type column and select which level a query or
     * insert uses.
     */
    private static final int projectGroup = 0;
    private static final int subProject = 1;

    /**
     * @Description 获取项目列表
     * @Param [page, adminId, parentId]
     * @return com.baomidou.mybatisplus.core.metadata.IPage<cn.com.ixvolio.entity.vo.ProjectVo>
     **/
    @Override
    public IPage<ProjectVo> getProListPage(IPage<Project> page,
                                           Integer adminId,
                                           Integer parentId) {
        QueryWrapper<Project> queryWrapper = new QueryWrapper<>();
        // Filters by creator only when adminId is given. A parentId of null or 0 lists groups; any
        // other value lists that group's sub-projects, so parentId 7 gives project_type 1 and
        // parent_id 7.
        queryWrapper.eq(adminId != null, "create_by", adminId);
        if (parentId != null && parentId != 0) {
            queryWrapper.eq("project_type", subProject);
            queryWrapper.eq("parent_id", parentId);
        } else {
            queryWrapper.eq("project_type", projectGroup);
        }
        queryWrapper.orderByDesc("id");
        return baseMapper.queryProjectList(page, queryWrapper);
    }

    @Override
    @Transactional
    public Result add(ProjectParam param) {
        Integer adminId = ThreadLocalUtil.getInstance()
                .getUserId();
        Project project = new Project();
        // Any non-null, non-zero parentId, including a negative one, makes a sub-project. The
        // mapping below is written only when parentId is greater than 0.
        if (param.getParentId() != null && param.getParentId() != 0) {
            project.setParentId(param.getParentId());
            project.setProjectType(subProject);
        } else {
            project.setProjectType(projectGroup);
        }
        project.setAppKey(AppKeyGenerator.generateAppKey());
        project.setAppSecret(AppKeyGenerator.generateAppSecret());
        project.setDescription(param.getDescription());
        project.setName(param.getName());
        project.setCreateBy(adminId);
        int res = baseMapper.insert(project);
        if (res > 0) {
            //如果parentId大于0表示存在父亲项目，应该在管理员服务映射中新增一条数据
            if (param.getParentId() != null && param.getParentId() > 0) {
                AdminProjectMapping adminProjectMapping = new AdminProjectMapping();
                adminProjectMapping.setAdminId(adminId);
                adminProjectMapping.setCreateBy(adminId);
                adminProjectMapping.setParentProjectId(param.getParentId());
                // insert fills the generated id into project, and the mapping needs that id to
                // link the new sub-project.
                adminProjectMapping.setProjectId(project.getId());
                adminProjectMappingService.insert(adminProjectMapping);
            }
            log.debug("add project success");
            return Result.success();
        } else {
            return Result.error("添加失败");
        }
    }

    @Override
    public Project getById(int id) {
        QueryWrapper<Project> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("id", id);
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public Result updateById(int id, ProjectParam param) {
        Project project = this.getById(id);
        if (project == null) {
            return Result.error("项目不存在");
        }
        project.setDescription(param.getDescription());
        project.setName(param.getName());
        // Sets updateTime here to the current time before the update is written.
        project.setUpdateTime(new Timestamp(new Date().getTime()));
        int res = baseMapper.updateById(project);
        if (res > 0) {
            return Result.success();
        }
        return Result.error("更新失败");
    }

    @Override
    public int deleteById(int id) {
        // Returns the deleted row count. It returns 0 both when certificates still reference the
        // project and when no row matched the id.
        int count = userCertificateService.countByProjectId(id);
        if (count == 0) {
            return baseMapper.deleteById(id);
        }

        return 0;
    }

    @Override
    public Project getByAppKey(String appKey) {
        QueryWrapper<Project> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("app_key", appKey);
        return baseMapper.selectOne(queryWrapper);
    }


    @Override
    public void batchDeleteById(List<Integer> ids) {
        // Each id is tried in turn and the per-id results are discarded.
        for (int i : ids) {
            this.deleteById(i);
        }
    }
}
