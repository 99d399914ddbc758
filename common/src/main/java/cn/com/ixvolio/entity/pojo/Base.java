package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

/**
 * Columns every table shares. The database generates the id and both times.
 */
@Data
public class Base {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private Timestamp createTime;

    private Timestamp updateTime;
}
