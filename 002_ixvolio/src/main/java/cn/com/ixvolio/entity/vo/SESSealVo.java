/*
 * Lombok data holder with an integer mode and a seal string.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class SESSealVo {
    private int mode;
    private String seal;

}
