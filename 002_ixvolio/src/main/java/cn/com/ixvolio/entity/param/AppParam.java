/*
 * Request fields for an app: name, description, four concat strings and a templateId.
 */
package cn.com.ixvolio.entity.param;

import lombok.Data;

@Data
public class AppParam {
    private String name;
    private String description;
    private String concatName;
    private String concatPhone;
    private String concatAddress;
    private String concatEmail;
    private int templateId;
}
