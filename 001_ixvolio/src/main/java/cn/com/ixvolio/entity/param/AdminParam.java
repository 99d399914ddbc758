/*
 * Request body for creating or editing an admin: certificate text, display name and role codes.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;

@Data
public class AdminParam {
    private String crt;
    private String name;
    //角色,按位或后保存
    private int[] roles;
}
