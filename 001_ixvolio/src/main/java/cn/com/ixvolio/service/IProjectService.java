package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.ProjectParam;
import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.vo.ProjectVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IProjectService {

    /**
     * The list is scoped by admin and parent id. Project entities go in and ProjectVo views come
     * out.
     */
    IPage<ProjectVo> getProListPage(IPage<Project> page, Integer adminId, Integer parentId);

    Result add(ProjectParam projectParam);

    Project getById(int id);

    Result updateById(int id, ProjectParam project);

    int deleteById(int id);

    /**
     * Finds the project by its appKey.
     */
    Project getByAppKey(String appKey);

    void batchDeleteById(List<Integer> ids);
}
