package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 资源表实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_source")
public class Source extends Base {

    /** 资源表URL */
    private String srcUrl;

    /** 用印服务URL */
    private String distUrl;

    /** 用印服务AppKey */
    private String appKey;

    /** 证书 */
    private String crt;

    /** tosign */
    private String tosign;

    /** 印章所在区域名称 */
    private String fieldName;

    /** 哪种印章 */
    private int standard;

}
