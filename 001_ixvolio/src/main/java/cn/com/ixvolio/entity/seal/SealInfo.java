package cn.com.ixvolio.entity.seal;

import lombok.Data;

/**
 * 印章信息对象
 *
 */
@Data
public class SealInfo {
    /**
     * 印章ID
     */
    private String esId;
    /**
     * 印章图像数据
     */
    private byte[] stampImage;
    /**
     * 印章图像宽度
     */
    private int stampImageWidth;
    /**
     * 印章图像高度
     */
    private int stampImageHeight;
    /**
     * 印章图像类型
     */
    private String stampImageType;
    /**
     * 印章类型
     */
    private int sealType;
    /**
     * 印章名称
     */
    private String sealName;
    /**
     * 印章有效期开始时间(ms)
     */
    private long startTime;
    /**
     * 印章有效期结束时间(ms)
     */
    private long endTime;
    /**
     * 印章结构
     */
    private byte[] seal;
}
