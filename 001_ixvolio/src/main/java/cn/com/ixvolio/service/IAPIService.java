/*
 * API operations for verification and stamps, each allowed to throw a checked Exception. verify
 * and stampVerify return nothing, so a failed check can surface only as an exception, while
 * deleteStamps reports a boolean. IStampService has a same-named createWaitSignedStamps that takes
 * a different parameter type.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.api.APIStampDeleteParam;
import cn.com.ixvolio.entity.param.api.APIStampParam;
import cn.com.ixvolio.entity.param.api.APIStampUploadParam;
import cn.com.ixvolio.entity.param.api.APIStampVerifyParam;
import cn.com.ixvolio.entity.param.api.APIVerifyParam;
import cn.com.ixvolio.entity.vo.APIStampVo;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;

import java.util.List;

/**
 * @Classname IAPIService
 * @description: api接口
 */
public interface IAPIService {
    void verify(APIVerifyParam param) throws Exception;

    List<APIStampVo> getStampList(APIStampParam param) throws Exception;

    WaitSignedStampVo createWaitSignedStamps(APIStampUploadParam param) throws Exception;

    boolean deleteStamps(APIStampDeleteParam param) throws Exception;

    void stampVerify(APIStampVerifyParam param) throws Exception;
}
