/*
 * Row of tb_app_contact: one contact person's details for the app whose id is appId.
 */
package cn.com.ixvolio.entity.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 *  应用联系人表
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("tb_app_contact")
public class AppContact extends Base {

    private int appId;

    private String name;

    private String phone;

    private String address;

    private String email;
}
