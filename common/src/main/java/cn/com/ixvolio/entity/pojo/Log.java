package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 操作日志, one row per call of an OperateLog handler. Fields are boxed so that an update carrying
 * only the id and sign leaves the other columns alone.
 */
@Data
@TableName("tb_log")
public class Log {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    //操作名称
    private String operation;
    //操作类型
    private Integer type;
    //请求方法和路径
    private String target;
    private String ip;
    private String msg;
    //成功 或 失败
    private String result;
    private Integer operateBy;
    private String operateByName;
    //审计员签名
    private String sign;
    private Timestamp logTime;
}
