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
    /**
     * Returns the generated stamp as a String.
     */
    String createStamps(SealParam sealParam) throws Exception;

    void addStamps(StampParam stampParam) throws Exception;

    WaitSignedStampVo createWaitSignedStamps(CreateWaitSignedStampParam createWaitSignedStampParam) throws Exception;

    /**
     * Many neighbouring String and Integer parameters share a type, so a swapped argument still
     * compiles. Keep call sites in this exact order.
     */
    WaitSignedStampVo createWaitSignedStamp(Integer projectId, String orderId,
                                            String userCertificate, String transactionId,
                                            int createWaitSignedStampType, String stampCode, String format, String projectCode, String projectName,
                                            String contractCode, String enterprisePersonalFlag, String enterpriseName, Integer width,
                                            Integer height, String color, Integer stampShape, Integer stampSize, String stampBase64, int notifyStrategy, String notifyUrl) throws Exception;

    /**
     * stampIds arrives as a single String, not a list.
     */
    List<APIStampVo> selectStampForApi(String enterprisePersonalFlag, String stampIds, String projectId);

    IPage<Stamp> getListPage(IPage<Stamp> stampIPage, String projectId);

    /**
     * Same paging as getListPage, with an added enterpriseName argument, returning StampVo views.
     */
    IPage<StampVo> getListPageVo(IPage<Stamp> stampIPage, String projectId, String enterpriseName);

    int deleteById(int id);

    boolean batchDeleteById(List<Integer> ids);

    /**
     * Stamp ids are strings here and in updateStatus, but ints in deleteById.
     */
    Stamp getStampById(String id);

    Stamp getStampBySeal(String sealId);

    int updateStatus(String id, int status) throws Exception;

    int update(Stamp stamp);

    void aduitStamps(StampAuditParam stampAuditParam) throws Exception;

    int deleteAduitStamps(String id) throws Exception;

    boolean batchAuditDeleteById(List<Integer> ids);
}
