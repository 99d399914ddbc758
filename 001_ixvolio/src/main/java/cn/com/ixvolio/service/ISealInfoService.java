/*
 * Seal info stored, removed by int id or found by esId string; getListPage turns a SealInfo page
 * into AuditStampVo views and may throw.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.SealInfo;
import cn.com.ixvolio.entity.vo.AuditStampVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

public interface ISealInfoService {
    int add(SealInfo sealInfo) throws Exception;

    int deleteById(int id);

    SealInfo getSealInfoByEsId(String esId);

    IPage<AuditStampVo> getListPage(IPage<SealInfo> page) throws Exception;
}
