/*
 * Holds a stamp id with its current and new pin for a pin change; it adds no checks of its own.
 */
package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;

import lombok.Data;

@Data
public class APIStampModifyParam extends BaseVerifyFrom {

    /**
     * 印模id
     */
    private String stampId;

    /**
     * 当前密码
     */
    private String currentPin;

    /**
     * 新的密码
     */
    private String newPin;
}
