/*
 * Font settings for seal text, built with Lombok's builder. The hand-written getFamily and getBold
 * replace the generated getters, so an unset family reads as "宋体" and an unset bold reads as true.
 * append changes text in place and returns the same object.
 */
package cn.com.ixvolio.sealkit;

import lombok.Builder;
import lombok.Getter;

/**
 * @Classname SealFont
 * @description: 字体
 */
@Getter
@Builder
public class SealFont {
    private String text;
    private String family;
    private Integer size;
    private Boolean bold;
    private Integer space;
    private Integer margin;

    public String getFamily(){
        return this.family == null ? "宋体" : this.family;
    }

    public boolean getBold(){
        return this.bold == null ? true : this.bold;
    }

    public SealFont append(String text){
        this.text += text;
        return this;
    }
}
