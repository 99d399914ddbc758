/*
 * Extends the admin record so that setting either certificate string also parses it into a
 * HostcstoreVo, read through the explicit getters; Lombok's @Data supplies the token accessors.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.util.CrtParseUtil;
import lombok.Data;

import org.apache.http.util.TextUtils;

@Data
public class AdminVo extends Admin {
    protected HostcstoreVo hostcstoreVo1;
    protected HostcstoreVo hostcstoreVo2;
    private String token;

    public HostcstoreVo getHostcstoreVo1() {
        return hostcstoreVo1;
    }

    public HostcstoreVo getHostcstoreVo2() {
        return hostcstoreVo2;
    }

    /**
     * A null or empty value, or a parse failure that is only printed, leaves hostcstoreVo1 at its
     * previous value.
     */
    @Override
    public void setCrt1(String Crt1) {
        super.setCrt1(Crt1);
        if (!TextUtils.isEmpty(Crt1)) {
            try {
                hostcstoreVo1 = CrtParseUtil.parseX509Crt(Crt1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rules as setCrt1, applied to hostcstoreVo2.
     */
    @Override
    public void setCrt2(String Crt2) {
        super.setCrt2(Crt2);
        if (!TextUtils.isEmpty(Crt2)) {
            try {
                hostcstoreVo2 = CrtParseUtil.parseX509Crt(Crt2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
