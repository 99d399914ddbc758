/*
 * Adds no fields; it holds only the state inherited from SvsConfigParam.
 */
package cn.com.ixvolio.entity.vo;

import cn.com.ixvolio.entity.param.SvsConfigParam;
import lombok.Data;

@Data
public class SvsConfigVo extends SvsConfigParam {
}
