/*
 * Stamp creation, lookup, paging, status changes and audit handling. createStamps turns a
 * SealParam into a String. createWaitSignedStamps takes one parameter object, while
 * createWaitSignedStamp takes every field positionally. Single-stamp lookups use a String id or
 * seal, while deleteById takes an int.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.CreateWaitSignedStampParam;
import cn.com.ixvolio.entity.param.StampAuditParam;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.vo.APIStampVo;
import cn.com.ixvolio.entity.vo.StampVo;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;
import cn.com.ixvolio.sealkit.SealParam;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IStampService {
    String createStamps(SealParam sealParam) throws Exception;

    void addStamps(StampParam stampParam) throws Exception;

    WaitSignedStampVo createWaitSignedStamps(CreateWaitSignedStampParam createWaitSignedStampParam) throws Exception;

    /**
     * All twenty arguments are positional, and many neighbours share a type, such as the holder
     * and maker String fields. Swapped arguments therefore compile without any error.
     */
    WaitSignedStampVo createWaitSignedStamp(Integer standard, String holderId, String holderSubject, String holderFingerprint,
                                            int makerId, String makerName, String makerFingerprint, String makerCert, String cert,
                                            String vid, String imageBase64, String imageType, Integer imageWidth, Integer imageHeight,
                                            String intervalUnit, Integer intervalValue, Integer sealType, String aliasName, int projectId, String desc) throws Exception;

    /**
     * stampId arrives as a single String, not a list.
     */
    List<APIStampVo> selectStampForApi(String appKey, String fingerprint, String stampId);

    IPage<Stamp> getListPage(IPage<Stamp> page, String fingerprint);

    /**
     * Same paging as getListPage, with an added stampId argument, returning StampVo views.
     */
    IPage<StampVo> getListPageVo(IPage<Stamp> page, String fingerprint, String stampId);

    int deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);

    Stamp getStampById(String id);

    Stamp getStampBySeal(String seal);

    /**
     * The stamp is named by its String id and the new state by an int. Unlike update, which takes
     * a whole Stamp and returns an int, this method also declares Exception.
     */
    int updateStatus(String stampId, int enable) throws Exception;

    int update(Stamp stamp);

    void aduitStamps(StampAuditParam stampAuditParam) throws Exception;

    int deleteAduitStamps(String id) throws Exception;

    boolean batchAuditDeleteById(List<Integer> ids);
}
