/*
 * Row of tb_app: an application's credentials, enabled flag and chosen stamp service.
 */
package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  应用表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_app")
public class App extends Base {

    private String name;

    private String description;

    private String appKey;

    /**
     * Used both to check request signatures and as the SM4 key for stored PDFs in the V2 seal
     * service.
     */
    private String appSecret;

    /** 状态 1.可用 */
    private int status;

    /** 应用使用的电子印章服务(tb_stamp)的id */
    private Integer templateId;
}
