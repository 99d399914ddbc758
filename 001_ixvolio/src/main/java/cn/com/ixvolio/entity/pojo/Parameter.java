package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

/**
 * Maps to tb_parameter for ParameterMapper; no code reads it.
 */
@TableName("tb_parameter")
public class Parameter extends Base {
}
