/*
 * Manages electronic stamps in two phases: seal information awaiting signature, kept through the
 * seal-info service, and finished stamps in this service's own table. createWaitSignedStamps
 * resolves the holder certificate and the current admin from the thread-local context, builds
 * seal-info bytes under the chosen standard, stores them under a generated identifier and returns
 * the data to be signed. addStamps and aduitStamps later take that identifier and a signature,
 * build the final seal through saveSeal, insert a Stamp row and then delete the pending row. The
 * remaining methods render seal images and query, page, update or delete stamp rows.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.StampMapper;
import cn.com.ixvolio.entity.param.CreateWaitSignedStampParam;
import cn.com.ixvolio.entity.param.StampAuditParam;
import cn.com.ixvolio.entity.param.StampParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.pojo.SealInfo;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.seal.SESSealGBT;
import cn.com.ixvolio.entity.seal.SESSealGMT;
import cn.com.ixvolio.entity.vo.APIStampVo;
import cn.com.ixvolio.entity.vo.StampVo;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;
import cn.com.ixvolio.sealkit.Seal;
import cn.com.ixvolio.sealkit.SealCircle;
import cn.com.ixvolio.sealkit.SealFont;
import cn.com.ixvolio.sealkit.SealParam;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.service.ISealInfoService;
import cn.com.ixvolio.service.IStampService;
import cn.com.ixvolio.service.IUserCertificateService;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class StampServiceImpl extends ServiceImpl<StampMapper, Stamp> implements IStampService {

    /**
     * Holder certificates are fetched by id in addStamps and createWaitSignedStamps, and by holder
     * id in aduitStamps.
     */
    @Autowired
    private IUserCertificateService userCertificateService;

    @Autowired
    private IAdminService adminService;

    /**
     * Pending seal-info rows are added, found by identifier and deleted through this service.
     */
    @Autowired
    private ISealInfoService sealInfoService;

    @Override
    public String createStamps(SealParam sealParam) throws Exception {
        Seal.SealBuilder builder = Seal.builder();
        // A null colour falls back to a fixed hex string; Color.decode throws
        // NumberFormatException for text it cannot parse.
        builder.color(Color.decode(sealParam.getColor() == null ? "#ff4500" : sealParam.getColor()));

        SealFont.SealFontBuilder mainFontBuilder = SealFont.builder();
        mainFontBuilder.text(sealParam.getMainFont());

        // Shape 2 draws a double elliptical border, 144 by 100 outside and 140 by 96 inside, on a
        // 300 canvas with main, centre and title text. An empty centre or title becomes empty text
        // rather than being left out.
        if (sealParam.getSealShape() == 2) {
            builder.size(300);
            builder.borderCircle(SealCircle.builder().line(2).width(144).height(100).build());
            builder.borderInnerCircle(SealCircle.builder().line(1).width(140).height(96).build());
            builder.mainFont(mainFontBuilder.size(25).space(12).margin(10).build());
            builder.centerFont(SealFont.builder().text(StringUtils.isEmpty(sealParam.getCenterFont()) ? "" : sealParam.getCenterFont()).size(20).build());
            builder.titleFont(SealFont.builder().text(StringUtils.isEmpty(sealParam.getTitleFont()) ? "" : sealParam.getTitleFont()).size(20).space(9).margin(64).build());
        } else if (sealParam.getSealShape() == 3) {
            builder.size(170);
            builder.borderSquare(10);
            builder.mainFont(mainFontBuilder.size(65).build());
        } else {
            builder.size(200);
            builder.borderCircle(SealCircle.builder().line(3).width(96).height(96).build());
            builder.mainFont(mainFontBuilder.size(23).space(23).margin(5).build());

            if (!StringUtils.isEmpty(sealParam.getViceFont())) {
                SealFont.SealFontBuilder viceFontBuilder = SealFont.builder();
                viceFontBuilder.text(sealParam.getViceFont());
                viceFontBuilder.size(13).space(15);
                // The vice text is the only font here given a negative margin.
                viceFontBuilder.margin(-5);
                builder.viceFont(viceFontBuilder.build());
            }

            SealFont.SealFontBuilder centerFontBuilder = SealFont.builder();
            // Without centre text, the circle gets a star glyph in the middle.
            centerFontBuilder.text(StringUtils.isEmpty(sealParam.getCenterFont()) ? "★" : sealParam.getCenterFont());
            centerFontBuilder.size(50);
            builder.centerFont(centerFontBuilder.build());

            if (!StringUtils.isEmpty(sealParam.getTitleFont())) {
                SealFont.SealFontBuilder titleFontBuilder = SealFont.builder();
                titleFontBuilder.text(sealParam.getTitleFont());
                titleFontBuilder.size(18).space(10);
                titleFontBuilder.margin(50);
                builder.titleFont(titleFontBuilder.build());
            }
        }
        // The string produced by draw on the built seal is returned as it is.
        return builder.build().draw();
    }

    /**
     * Inside this transaction the stamp insert in saveSeal comes first, and the pending row is
     * deleted only after it.
     */
    @Transactional
    @Override
    public void addStamps(StampParam param) throws Exception {
        // An existing stamp with this identifier rejects the request before any other lookup is
        // made.
        Stamp stamp = getStampById(param.getEsId());
        if (stamp != null) {
            throw new Exception("已存在id为" + param.getEsId() + "的电子印章信息");
        }
        UserCertificate userCertificate = userCertificateService.getByIdForNotVo(param.getUserId());
        if (userCertificate == null) {
            throw new Exception("持章人不存在");
        }
        // 从ThreadLocal中获取当前操作的管理员ID
        Integer adminId = ThreadLocalUtil.getInstance().getUserId();
        Admin admin = adminService.selectById(adminId);
        if (admin == null) {
            throw new Exception("当前进行操作的管理员身份不存在");
        }
        SealInfo sealInfo = sealInfoService.getSealInfoByEsId(param.getEsId());
        if (sealInfo == null) {
            throw new Exception("无法获取印章信息");
        }
        // Only the admin recorded as maker of the pending row may finish it; Objects.equals
        // accepts null on either side.
        if (!Objects.equals(adminId, sealInfo.getSealMakerId())) {
            throw new Exception("管理员身份信息(ID)不匹配");
        }
        byte[] sealInfoBytes  = Base64.decodeBase64(sealInfo.getSealInfo());
        // The description comes from the request here, whereas aduitStamps reuses the pending
        // row's description.
        boolean saved = saveSeal(adminId,sealInfo.getStandard(),sealInfoBytes, admin.getCertificate(), userCertificate.getSubject(), userCertificate.getFingerprint(), param.getSealSignature(), param.getDescription());
        if (!saved) {
            throw new Exception("电子印章保存失败");
        } else {
            // The pending row is removed only after the insert reports success.
            sealInfoService.deleteById(sealInfo.getId());
        }
    }

    /**
     * Builds the final seal from the pending seal info and the signature and stores it as a stamp.
     * Standard 0 uses SESSealGBT and anything else SESSealGMT, both with the maker certificate. A
     * null standard throws NullPointerException on unboxing.
     */
    private boolean saveSeal(int adminId, Integer standard ,byte[] sealInfo, String makerCert, String holderSubject, String holderFingerprint, String sealSignature, String description) throws Exception {
        // Holds the fields parsed from the built seal that fill the Stamp row below.
        cn.com.ixvolio.entity.seal.SealInfo sealInfoVo;
        // 0国标 1国密
        if(standard== 0)
        {
            sealInfoVo = new SESSealGBT().createSeal(sealInfo, makerCert, sealSignature);
        }
        else
        {
            sealInfoVo = new SESSealGMT().createSeal(sealInfo, makerCert, sealSignature);
        }
        Stamp stamp = new Stamp();
        stamp.setAliasName(sealInfoVo.getSealName());
        stamp.setHolder(holderSubject);
        stamp.setCertificateFingerprint(holderFingerprint);
        stamp.setCreateBy(adminId);
        stamp.setSealType(sealInfoVo.getSealType());
        // The password and signature columns are stored as empty strings, and the thumbnail and
        // stream both carry the same stamp image.
        stamp.setSealPwd("");
        stamp.setDescription(description);
        stamp.setThumbnail(sealInfoVo.getStampImage());
        stamp.setStream(sealInfoVo.getStampImage());
        stamp.setStampType(sealInfoVo.getStampImageType());
        stamp.setStampHeight(sealInfoVo.getStampImageHeight());
        stamp.setStampWidth(sealInfoVo.getStampImageWidth());
        // The mode column records the standard, so the stamp keeps which builder produced it.
        stamp.setMode(standard);
        stamp.setSignature("");
        stamp.setStampId(sealInfoVo.getEsId());
        // New stamps start at status 100, the value updateStatus sets for enable and the value
        // getListPageVo filters on.
        stamp.setStatus(100);
        // The seal bytes are stored as Base64, the form getStampBySeal compares against.
        stamp.setSeal(Base64.encodeBase64String(sealInfoVo.getSeal()));
        stamp.setValidStart(new Timestamp(sealInfoVo.getStartTime()));
        stamp.setValidEnd(new Timestamp(sealInfoVo.getEndTime()));
        // Success means the insert affected at least one row.
        return baseMapper.insert(stamp) > 0;
    }

    @Override
    public WaitSignedStampVo createWaitSignedStamps(CreateWaitSignedStampParam param) throws Exception {
        UserCertificate userCertificate = userCertificateService.getByIdForNotVo(param.getUserId());
        if (userCertificate == null) {
            throw new Exception("持章人不存在");
        }
        // 从ThreadLocal中获取当前操作的管理员ID
        Integer adminId = ThreadLocalUtil.getInstance().getUserId();
        Admin admin = adminService.selectById(adminId);
        if (admin == null) {
            throw new Exception("当前进行操作的管理员身份不存在");
        }
        // The image size is fixed at 200 by 200 and the project id at 0. The image type is
        // upper-cased, so a null type throws NullPointerException before anything is built.
        return createWaitSignedStamp(
                param.getStandard(),
                userCertificate.getHolderId(),
                userCertificate.getSubject(),
                userCertificate.getFingerprint(),
                admin.getId(),
                admin.getName(),
                admin.getFingerprint(),
                admin.getCertificate(),
                userCertificate.getCertificate(),
                param.getVid(),
                param.getStampImageBase64(),
                param.getStampImageType().toUpperCase(),
                200, 200, param.getIntervalUnit(),
                param.getIntervalValue(),
                param.getSealType(),
                param.getAliasName(),
                0,
                param.getDescription()
        );
    }

    @Override
    public WaitSignedStampVo createWaitSignedStamp(Integer standard, String holderId, String holderSubject, String holderFingerprint, int makerId, String makerName, String makerFingerprint, String makerCert, String cert, String vid, String imageBase64, String imageType, Integer imageWidth, Integer imageHeight, String intervalUnit, Integer intervalValue, Integer sealType, String aliasName, int projectId, String desc) throws Exception {
        byte[] sealInfoBytes;
        // A random UUID without its four hyphens gives a 32-character hex identifier. It is used
        // as es_id and is also passed into createSealInfo.
        String esId = UUID.randomUUID().toString().replace("-", "");
        // A null standard becomes 0 before both the builder choice and the stored row, so rows
        // saved here always carry a standard.
        if(standard==null)
        {
            standard = 0;
        }
        if(standard == 0)
        {
            sealInfoBytes = new SESSealGBT().createSealInfo(esId, cert, vid, imageBase64, imageType, imageWidth, imageHeight, intervalUnit, intervalValue, sealType, aliasName, makerCert, desc);
        }
        else
        {
            sealInfoBytes = new SESSealGMT().createSealInfo(esId, cert, vid, imageBase64, imageType, imageWidth, imageHeight, intervalUnit, intervalValue, sealType, aliasName, makerCert, desc);
        }
        
        // A null result from either builder aborts before any row is written.
        if (sealInfoBytes == null) {
            throw new Exception("印章创建失败");
        }
        String sealInfoBase64String = Base64.encodeBase64String(sealInfoBytes);
        SealInfo sealInfo = new SealInfo();
        sealInfo.setEsId(esId);
        sealInfo.setHolderId(holderId);
        sealInfo.setSealInfo(sealInfoBase64String);
        // Sign info starts empty; the signature is supplied later through addStamps or aduitStamps
        // and is not written back to this row.
        sealInfo.setSignInfo("");
        sealInfo.setSealSignerName(holderSubject);
        sealInfo.setSealSignerFingerprint(holderFingerprint);
        sealInfo.setSealMakerName(makerName);
        sealInfo.setSealMakerFingerprint(makerFingerprint);
        sealInfo.setSealMakerId(makerId);
        sealInfo.setProjectId(projectId);
        sealInfo.setDescription(desc);
        sealInfo.setStandard(standard);
        sealInfoService.add(sealInfo);
        WaitSignedStampVo vo = new WaitSignedStampVo();
        vo.setEsId(esId);
        // After the default above, any non-zero standard gets the to-sign data extracted from the
        // GMT seal info, while standard 0 gets the whole seal info as Base64.
        if(standard!=null && standard!=0)
        {
            vo.setSealInfo(Base64.encodeBase64String(SESSealGMT.getToSignData(sealInfoBytes)));
        }
        else
        {
            vo.setSealInfo(sealInfoBase64String);
        }    
        return vo;
    }

    @Override
    public IPage<Stamp> getListPage(IPage<Stamp> page, String fingerprint) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<>();
        // Lists stamps of every status for the certificate fingerprint, newest id first.
        queryWrapper.eq("certificate_fingerprint", fingerprint);
        queryWrapper.orderByDesc("id");
        return baseMapper.selectPage(page, queryWrapper);
    }

    @Override
    public IPage<StampVo> getListPageVo(IPage<Stamp> page, String fingerprint, String stampId) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("certificate_fingerprint", fingerprint);
        queryWrapper.eq("status", 100);
        // The stamp_id condition is added only when stampId is non-empty, so null or "" lists all
        // status-100 stamps for the fingerprint.
        queryWrapper.eq(!TextUtils.isEmpty(stampId), "stamp_id", stampId);
        queryWrapper.orderByDesc("id");
        return baseMapper.selectStampVo(page, queryWrapper);
    }

    @Override
    public int deleteById(int id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public boolean batchDeleteById(List<Integer> ids) {
        // Ids are deleted one by one without checking each result, and the method returns true
        // once the loop ends; an empty list deletes nothing.
        for (int id : ids) {
            deleteById(id);
        }
        return true;
    }

    @Override
    public Stamp getStampById(String stampId) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("stamp_id", stampId);
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public Stamp getStampBySeal(String seal) {
        QueryWrapper<Stamp> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("seal", seal);
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public int updateStatus(String stampId, int enable) throws Exception {
        Stamp stamp = getStampById(stampId);
        if (stamp == null) {
            throw new Exception("印章不存在");
        }
        // Any value other than 1 disables the stamp. The loaded row is written back, so the other
        // columns keep their values; a fresh Stamp would write its int fields as 0.
        stamp.setStatus(enable == 1 ? 100 : 120);
        return baseMapper.updateById(stamp);
    }

    @Override
    public int update(Stamp stamp) {
        return baseMapper.updateById(stamp);
    }

    @Override
    public List<APIStampVo> selectStampForApi(String appKey, String fingerprint, String stampId) {
        // Only null selects the query without a stamp id; an empty string still goes to the first
        // query.
        if (stampId != null) {
            return baseMapper.selectStampForApi(appKey, fingerprint, stampId);
        }
        return baseMapper.selectStampForApi2(appKey, fingerprint);

    }

    @Override
    public void aduitStamps(StampAuditParam param) throws Exception {
        // This runs the same duplicate check as addStamps. The holder, however, comes from the
        // pending row's holder id, and the maker id is not compared with the admin.
        Stamp stamp = getStampById(param.getEsId());
        if (stamp != null) {
            throw new Exception("已存在id为" + param.getEsId() + "的电子印章信息");
        }
        SealInfo sealInfo = sealInfoService.getSealInfoByEsId(param.getEsId());
        if(sealInfo==null)
        {
            throw new Exception("印章信息不存在");
        }
        UserCertificate userCertificate = userCertificateService.getByHolderId(sealInfo.getHolderId());
        if (userCertificate == null) {
            throw new Exception("持章人证书不存在");
        }
        // 从ThreadLocal中获取当前操作的管理员ID
        int adminId = ThreadLocalUtil.getInstance().getUserId();
        Admin admin = adminService.selectById(adminId);
        if (admin == null) {
            throw new Exception("当前进行操作的管理员身份不存在");
        }
        byte[] sealInfoBytes  = Base64.decodeBase64(sealInfo.getSealInfo());
        // Uses admin.getId() and the pending row's description rather than values from the
        // request.
        boolean saved = saveSeal(admin.getId(), sealInfo.getStandard(), sealInfoBytes, admin.getCertificate(), userCertificate.getSubject(), userCertificate.getFingerprint(), param.getSealSignature(), sealInfo.getDescription());
        if (!saved) {
            throw new Exception("电子印章保存失败");
        }
        else
        {
            sealInfoService.deleteById(sealInfo.getId());
        }
    }

    @Override
    public int deleteAduitStamps(String esId) throws Exception {
        SealInfo sealInfo = sealInfoService.getSealInfoByEsId(esId);
        if(sealInfo==null)
        {
            throw new Exception("印章信息不存在");
        }
        // Removes only the pending seal-info row; existing stamps are left as they are.
        return sealInfoService.deleteById(sealInfo.getId());
    }

    @Override
    public boolean batchAuditDeleteById(List<Integer> ids) {
        // Deletes pending seal-info rows by database id, not by es_id, and returns true once every
        // id has been processed.
        for (int id : ids) {
            sealInfoService.deleteById(id);
        }
        return true;
    }
}
