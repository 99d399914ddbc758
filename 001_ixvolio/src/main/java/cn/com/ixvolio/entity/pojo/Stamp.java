package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_stamp")
public class Stamp extends Base{
    //证书持有人    如  测试A01
    private String holder;
    //证书指纹 如 0F68351290291EA8E02AD0C0E98D8111863E4EBD
    private String certificateFingerprint;
    //印章类型
    private int sealType;
    //印章样式:普通章、名章、骑缝章、对称章
    private String stampType;
    //印章宽度 如  60 单位：像素
    private int stampWidth;
    //印章高度 如  60 单位：像素
    private int stampHeight;
    //给章方式：印章数据一见模式、印章数据二见模式
    private int mode;
    //印章缩略图
    private byte[] thumbnail;
    //印章数据字节流
    private byte[] stream;
    //印章状态
    private int status;
    //印章描述
    private String description;
    //签名证书签名
    private String signature;
    //创建人
    private int createBy;
    //印章更新时间
    private Timestamp updateTime;
    //印章别名
    private String aliasName;
    //印章编号
    private String stampId;

    //印章密码
    private String sealPwd;
    //印章数据
    private String seal;
    //印章有效期开始时间
    private Timestamp validStart;
    //印章有效期结束时间
    private Timestamp validEnd;
}
