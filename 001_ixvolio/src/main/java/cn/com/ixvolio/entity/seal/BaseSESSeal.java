/*
 * Shared helpers for the seal builders. One computes a validity end date from the current clock
 * plus an interval. Another strips a data-URI style prefix before Base64 decoding. A third turns a
 * failed signature check into an exception. Subclasses call these while encoding and assembling
 * seals, and the class keeps no state of its own.
 */
package cn.com.ixvolio.entity.seal;

import cn.com.ixvolio.util.CrtVerifyUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.TextUtils;

public abstract class BaseSESSeal implements ISESSeal {

    /**
     * 根据指定的时间单位和时间间隔值，获取相应的过期时间（时间单位：年/月/周/日/小时，间隔值：正整数）
     *
     * @param intervalUnit  时间单位 (y/m/w/d，其他按小时处理，默认 m)
     * @param intervalValue 时间间隔值 (默认 1)
     * @return 过期时间
     */
    protected Date getValidEndDate(String intervalUnit, Integer intervalValue){
        if (TextUtils.isEmpty(intervalUnit)){
            intervalUnit = "m";
        }
        if (intervalValue == null){
            intervalValue = 1;
        }
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Units are compared case-sensitively, so "Y" or "D" fall through to the hour branch: unit
        // "Y" with value 2 gives two hours from now.
        if (intervalUnit.equals("y")) {
            now.add(Calendar.YEAR, intervalValue);
        } else if (intervalUnit.equals("m")) {
            // Calendar.add clamps the day of month: one month from 31 January lands on the last
            // day of February.
            now.add(Calendar.MONTH, intervalValue);
        } else if (intervalUnit.equals("w")) {
            now.add(Calendar.WEEK_OF_YEAR, intervalValue);
        } else if (intervalUnit.equals("d")) {
            now.add(Calendar.DAY_OF_YEAR, intervalValue);
        } else {
            now.add(Calendar.HOUR_OF_DAY, intervalValue);
        }
        return now.getTime();
    }

    /**
     * 获取去除数据头部分后的Base64字符串
     * @param imageBase64String 可能带有数据头 (如 "data:image/png;base64,") 的Base64字符串
     * @return 第一个逗号之后的部分，没有逗号时原样返回
     */
    protected String getBase64StringWithNoDataPrefix(String imageBase64String){
        // Splits at the first comma only, so "data:image/png;base64,xyz" yields "xyz"; a null
        // argument throws NullPointerException.
        int index = imageBase64String.indexOf(",");
        if (index == -1)
            return imageBase64String;
        return imageBase64String.substring(index + 1);
    }

    protected void verifySignature(byte[] plain, String cert, String signature) throws Exception{
        boolean verify = CrtVerifyUtil.verifySignature(cert, plain, signature);
        // A false result becomes an exception, so the create methods stop before parsing or
        // assembling anything from the given bytes.
        if (!verify) {
            throw new Exception("签名验证失败");
        }
    }
}
