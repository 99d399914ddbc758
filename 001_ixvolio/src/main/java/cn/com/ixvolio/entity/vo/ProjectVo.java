/*
 * Project data plus an int subCount, with Lombok-generated accessors and toString.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.Project;
import lombok.Data;

@Data
public class ProjectVo extends Project {

    private int subCount;

}
