package cn.com.ixvolio.entity.param;

import lombok.Data;

@Data
public class ProjectParam {
    /**
     * Null or 0 adds a project group.
     */
    private Integer parentId;
    private String name;
    private String description;
}
