/*
 * Admin subclass whose setCertificate stores the string in the parent and parses it into
 * hostcstoreVo1, and whose setRoleType folds role types 1 and 8 into ADMIN_ROLE.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.util.CrtParseUtil;

import lombok.Data;
import lombok.ToString;
import org.apache.http.util.TextUtils;

@ToString
@Data
public class AdminVo extends Admin {
    /**
     * 证书类型 1.软证
     */
    protected HostcstoreVo hostcstoreVo1;
    /**
     * 证书类型 2.硬件证书
     */
    protected HostcstoreVo hostcstoreVo2;
    /**
     * 登录后的token
     */
    private String token;

    //证书解析
    @Override
    public void setCertificate(String certificate) {
        super.setCertificate(certificate);
        if (!TextUtils.isEmpty(certificate)) {
            try {
                hostcstoreVo1 = CrtParseUtil.parseX509Crt(certificate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRoleType(int roleType) {
        // Both 1 and 8 become ADMIN_ROLE, so setRoleType(8) stores ADMIN_ROLE, while any other
        // value, such as 3, is kept as given.
        if (roleType == 1 || roleType == 8) {
            this.roleType = ADMIN_ROLE;
        } else {
            this.roleType = roleType;
        }
    }
}
