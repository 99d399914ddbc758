package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 电子印章表实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_ofd_seal")
public class OfdSeal extends Base {

    /** 电子印章tosign */
    private String tosign;

    /** 电子印章证书 */
    private String crt;

    /** 电子印章标准 */
    private int standard;

}
