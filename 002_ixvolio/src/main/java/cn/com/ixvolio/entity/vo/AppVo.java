/*
 * An app row together with its contact, for display.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.pojo.AppContact;
import lombok.Data;

@Data
public class AppVo extends App {
    private AppContact contact;

}
