/*
 * Holds the request for placing a seal on a PDF page, with three groups of placement fields (stamp
 * id, base64 image, text), each positioned by page coordinates or by a keyword match plus offset.
 * verifyParams checks only the certificate, pin, stamp id and page, after the inherited checks.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.util.StringUtils;

/**
 * Lombok generates the accessors, equals, hashCode and toString; by default equals and hashCode
 * leave out inherited fields.
 */
@Data
public class SealParam extends BaseVerifyFrom {
    //待签名的文档ID或base64
    private Integer pdfId;
    private String pdf;
    //签名页码
    private Integer pdfPage;
    //证书ID或base64
    private String crt;
    /**
     * pin码
     */
    private String pin;
    /**
     * 印章ID
     */
    private String stampId;
    //印章关键字
    private String stampKeyWord;
    //印章关键字位置（有些关键字有多个，此参数就是位置，从0开始）
    private Integer stampKeyWordIndex;
    /**
     * 印章在签名页上的X坐标
     */
    private Integer stampX;
    /**
     * 印章在签名页上的Y坐标
     */
    private Integer stampY;
    /**
     * 印章缩放比例
     */
    private Integer stampScale;
    /**
     * 印章关键字X偏移坐标
     */
    private Integer stampOffsetX;
    /**
     * 印章关键字Y偏移坐标
     */
    private Integer stampOffsetY;
    //印章图片(base64)信息
    private String stampImage;
    //图片印章关键字
    private String stampImageKeyWord;
    //图片印章关键字位置（有些关键字有多个，此参数就是位置，从0开始）
    private Integer stampImageKeyWordIndex;
    /**
     * 印章在签名页上的X坐标
     */
    private Integer stampImageX;
    /**
     * 印章在签名页上的Y坐标
     */
    private Integer stampImageY;
    /**
     * 印章缩放比例
     */
    private Integer stampImageScale;
    /**
     * 印章关键字X偏移坐标
     */
    private Integer stampImageOffsetX;
    /**
     * 印章关键字Y偏移坐标
     */
    private Integer stampImageOffsetY;
    //印章文本信息
    private String stampText;
    //文本印章关键字
    private String stampTextKeyWord;
    //文本印章关键字位置（有些关键字有多个，此参数就是位置，从0开始）
    private Integer stampTextKeyWordIndex;
    //文本印章X轴坐标
    private Integer stampTextX;
    //文本印章Y轴坐标
    private Integer stampTextY;
    //文本印章相对于关键字的偏移X坐标
    private Integer stampTextOffsetX;
    //文本印章相对于关键字的偏移Y坐标
    private Integer stampTextOffsetY;
    //印章文本颜色的RGB值
    private String stampTextRGB;
    //印章文本字体大小
    private Integer stampTextSize;
    /**
     * 签章原因
     */
    private String reason;

    /**
     * 签章地点
     */
    private String location;

    /**
     * Throws on the first missing value, in the order shown. StringUtils.isEmpty counts null and
     * "" as empty, so a whitespace-only crt, pin or stampId still passes.
     */
    protected void verifyParams() throws Exception {
        // Inherited checks run first, so their error is reported before any of the ones below.
        super.verifyParams();

        if (StringUtils.isEmpty(crt)) {
            throw new Exception("签名证书不能为空");
        }

        if (StringUtils.isEmpty(pin)) {
            throw new Exception("pin口令不能为空");
        }
        if (StringUtils.isEmpty(stampId)) {
            throw new Exception("印章id不能为空");
        }
        // Only null is rejected, so a zero or negative page number passes here.
        if (pdfPage == null) {
            throw new Exception("签章页码pdfPage不能为空");
        }
    }
}
