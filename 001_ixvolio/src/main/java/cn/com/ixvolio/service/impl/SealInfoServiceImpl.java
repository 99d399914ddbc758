/*
 * Stores and reads seal-information rows that await a signature, using the MyBatis-Plus base
 * mapper, and pages them as display objects for the current administrator. The listing keeps only
 * rows whose project is mapped to the admin id held in the thread-local context, newest id first.
 * It then decodes each row's Base64 seal structure according to its standard column to pull out
 * the identifier, picture, type, name and validity window. The stamp service writes these rows
 * when it creates a seal awaiting signature and deletes them once the signed stamp is saved.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.SealInfoMapper;
import cn.com.ixvolio.entity.pojo.SealInfo;
import cn.com.ixvolio.entity.seal.SESSealGMT;
import cn.com.ixvolio.entity.vo.AuditStampVo;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.seal.GBT38540.SES_ESPropertyInfo;
import cn.com.ixvolio.seal.GBT38540.SES_SealInfo;
import cn.com.ixvolio.seal.GMT0031.SESeal;
import cn.com.ixvolio.service.ISealInfoService;
import cn.com.ixvolio.util.ThreadLocalUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务类实现
 * </p>
 *
 */
@Service
public class SealInfoServiceImpl extends ServiceImpl<SealInfoMapper, SealInfo> implements ISealInfoService {

    @Override
    public int add(SealInfo sealInfo) throws Exception {
        return baseMapper.insert(sealInfo);
    }

    @Override
    public int deleteById(int id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public SealInfo getSealInfoByEsId(String esId) {
        // Lookup by es_id through selectOne expects at most one matching row and yields null when
        // none matches; the stamp service turns that null into an exception.
        QueryWrapper<SealInfo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("es_id", esId);
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public IPage<AuditStampVo> getListPage(IPage<SealInfo> page) throws Exception {
        int adminId = ThreadLocalUtil.getInstance().getUserId();
        // The admin id comes from the thread-local context and is put into a subquery over the
        // admin-project mapping table, which inSql below applies as project_id IN (...).
        String sql = "select project_id from tb_admin_project_mapping where admin_id =" + adminId;
        QueryWrapper<SealInfo> queryWrapper = new QueryWrapper<>();

        queryWrapper.inSql("project_id", sql);
        queryWrapper.orderByDesc("id");
        IPage<SealInfo> sealInfoIPage = baseMapper.selectPage(page, queryWrapper);
        // An empty result returns a fresh Page with default paging values rather than copying
        // current, size and total.
        if (sealInfoIPage.getRecords().size() == 0) {
            return new Page<>();
        }
        // Paging numbers are copied from the entity page so the caller keeps the same position and
        // totals, while the records are rebuilt as view objects.
        IPage<AuditStampVo> stampVoIPage = new Page<>();
        stampVoIPage.setCurrent(sealInfoIPage.getCurrent());
        stampVoIPage.setPages(sealInfoIPage.getPages());
        stampVoIPage.setSize(sealInfoIPage.getSize());
        stampVoIPage.setTotal(sealInfoIPage.getTotal());
        stampVoIPage.setRecords(new ArrayList<>());

        for (SealInfo sealInfo : sealInfoIPage.getRecords()) {
            String sealName = null;
            String esId;
            String stampImageType;
            byte[] stampImage;
            int sealType;
            long startTime;
            long endTime;
            // Standard 0 decodes as an SES_SealInfo structure, and standard 1 as a full SESeal
            // whose eSealInfo carries the same fields. Any other value skips the row, so the
            // records can be fewer than the page size while the total still counts that row.
            if (sealInfo.getStandard() == 0) {
                SES_SealInfo ses_sealInfo = SES_SealInfo.getInstance(Base64.decodeBase64(sealInfo.getSealInfo()));
                esId = ses_sealInfo.getEsID().getString();
                SES_ESPictrueInfo pictrueInfo = ses_sealInfo.getPicture();
                stampImage = pictrueInfo.getData().getOctets();
                stampImageType = pictrueInfo.getType().getString();

                SES_ESPropertyInfo propertyInfo = ses_sealInfo.getProperty();
                sealType = propertyInfo.getType().getValue().intValue();
                sealName = propertyInfo.getName().getString();
                // Validity bounds are taken as epoch milliseconds and wrapped in Timestamp further
                // down.
                startTime = propertyInfo.getValidStart().getDate().getTime();
                endTime = propertyInfo.getValidEnd().getDate().getTime();
            } else if (sealInfo.getStandard() == 1) {
                SESeal seal = SESeal.getInstance(Base64.decodeBase64(sealInfo.getSealInfo()));
                esId = seal.geteSealInfo().getEsID().getString();
                stampImage = seal.geteSealInfo().getPicture().getData().getOctets();
                stampImageType = seal.geteSealInfo().getPicture().getType().getString();

                sealType = seal.geteSealInfo().getProperty().getType().getValue().intValue();
                sealName = seal.geteSealInfo().getProperty().getName().getString();
                startTime = seal.geteSealInfo().getProperty().getValidStart().getDate().getTime();
                endTime = seal.geteSealInfo().getProperty().getValidEnd().getDate().getTime();
            } else {
                continue;
            }
            AuditStampVo vo = new AuditStampVo();
            vo.setId(sealInfo.getId());
            vo.setAliasName(sealName);
            vo.setDescription(sealInfo.getDescription());
            vo.setEsId(esId);
            vo.setHolder(sealInfo.getSealSignerName());
            vo.setSealType(sealType);
            vo.setStampType(stampImageType);
            vo.setStampImage(stampImage);
            vo.setValidStart(new Timestamp(startTime));
            vo.setValidEnd(new Timestamp(endTime));
            vo.setCreateTime(sealInfo.getLogTime());
            // Standard 0 hands back the stored Base64 seal info unchanged. Other standards return
            // the Base64 of SESSealGMT.getToSignData over the decoded bytes, the same form
            // createWaitSignedStamp returns for signing.
            if (sealInfo.getStandard() == 0) {
                vo.setSealInfo(sealInfo.getSealInfo());
            } else {
                vo.setSealInfo(Base64.encodeBase64String(SESSealGMT.getToSignData(Base64.decodeBase64(sealInfo.getSealInfo()))));
            }
            vo.setStandard(sealInfo.getStandard());
            stampVoIPage.getRecords().add(vo);
        }
        return stampVoIPage;
    }
}
