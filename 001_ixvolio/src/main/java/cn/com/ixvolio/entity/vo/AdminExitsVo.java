/*
 * Admin lookup entity that keeps a certificate string and, whenever a non-empty one is set, fills
 * hostcstoreVo with fields parsed by CrtParseUtil.parseX509Crt.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.util.CrtParseUtil;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.http.util.TextUtils;

/**
 * 查找管理员信息实体
 */
@Data
@NoArgsConstructor
public class AdminExitsVo {
    private String certificate;
    protected HostcstoreVo hostcstoreVo;

    //解析 证书 字段解析信息
    public void setCertificate(String certificate) {
        this.certificate = certificate;
        if (!TextUtils.isEmpty(certificate)) {
            try {
                hostcstoreVo = CrtParseUtil.parseX509Crt(certificate);
            } catch (Exception e) {
                // A parse failure is only printed, so hostcstoreVo keeps whatever it held before.
                e.printStackTrace();
            }
        }
    }

}
