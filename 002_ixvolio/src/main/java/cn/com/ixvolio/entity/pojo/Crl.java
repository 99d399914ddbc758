package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * CRL表实体类
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_crl")
public class Crl extends Base {

    /** CRL */
    private String crl;
}
