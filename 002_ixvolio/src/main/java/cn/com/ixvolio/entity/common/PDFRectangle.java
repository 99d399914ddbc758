/*
 * Pairs a page number with an iText Rectangle; Lombok @Data generates accessors, equals and
 * hashCode.
 */
package cn.com.ixvolio.entity.common;

import com.itextpdf.kernel.geom.Rectangle;

import lombok.Data;

@Data
public class PDFRectangle {
    private int pageNum;

    private Rectangle rectangle;

    public PDFRectangle(int pageNum, Rectangle rectangle) {
        this.pageNum = pageNum;
        this.rectangle = rectangle;
    }
}
