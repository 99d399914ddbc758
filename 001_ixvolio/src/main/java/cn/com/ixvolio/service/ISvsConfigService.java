package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.SvsConfigParam;
import cn.com.ixvolio.entity.vo.SvsConfigVo;

import java.io.IOException;

public interface ISvsConfigService {

    Result add(SvsConfigParam svsConfigParam) throws IOException;

    SvsConfigVo getById() throws IOException;

    /**
     * Nothing is returned, so a rejected certificate shows up only as an exception.
     */
    void verify(String cert) throws Exception;
}
