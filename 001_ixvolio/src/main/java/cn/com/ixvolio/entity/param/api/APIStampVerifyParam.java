package cn.com.ixvolio.entity.param.api;

import cn.com.ixvolio.entity.param.BaseVerifyFrom;

import lombok.Data;

/**
 * @Description: 印模验证 参数
 */
@Data
public class APIStampVerifyParam extends BaseVerifyFrom {

    /**
     * 章数据
     */
    private String sesSeal;
}
