package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A project group (projectType 0, parentId 0) or a sub-project of a group (projectType 1). Each
 * has its own appKey and appSecret for the signed /api.
 */
@ToString
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_project")
public class Project extends Base {
    private String name;
    private String description;
    private String appKey;
    private String appSecret;
    //上级项目编号
    private int parentId;
    //0.项目组 1.子项目
    private int projectType;
    //创建人(制章人)
    private int createBy;
}
