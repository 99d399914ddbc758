/*
 * Pairs an esId string with a sealInfo string; Lombok generates the accessors.
 */
package cn.com.ixvolio.entity.vo;

import lombok.Data;

@Data
public class WaitSignedStampVo {

    private String esId;

    /**
     * 印章信息
     */
    private String sealInfo;

}
