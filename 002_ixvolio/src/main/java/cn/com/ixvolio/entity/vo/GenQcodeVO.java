/*
 * Lombok data holder with an integer id and sign and business strings.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class GenQcodeVO {
    private int id;
    private String sign;
    private String business;

}
