package cn.com.ixvolio.entity.vo;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 展示 待审核 和 审核列表 的数据
 */
@Data
public class AuditStampVo {
    /**
     * Primitive int fields such as id, sealType and standard read as 0 when unset, which matches
     * none of the listed codes.
     */
    private int id;
    //申请人
    private String holder;
    //印章类型 2. 印章  3.私章
    private int sealType;
    //印章类型：1:模板印章 2: 个人自由印章 3: 单位自由印章 4:个人手写签名 5: 单位电子印章 6: 其他
    private String stampType;
    //印章缩略图
    private byte[] stampImage;
    //描述
    private String description;
    //印章类型
    private String aliasName;
    //stampId
    private String esId;
    //生效时间
    private Timestamp validStart;
    //过期时间
    private Timestamp validEnd;
    //申请时间
    private Timestamp createTime;
    //印章规格信息 Json 字符串
    private String sealInfo;
    //印章 标准 1.国标印章 2.行标印章
    private int standard;

}
