/*
 * Stores one certificate revocation list, taken from Base64 text or an uploaded file, after
 * checking that it parses as an X.509 CRL. Existing rows are deleted before the new one is
 * inserted, and get reads back the first row.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.CRLMapper;
import cn.com.ixvolio.entity.param.UploadCrlParam;
import cn.com.ixvolio.entity.pojo.Crl;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.service.ICrlService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.util.TextUtils;
import org.springframework.stereotype.Service;

@Service
public class CrlServiceImpl extends ServiceImpl<CRLMapper, Crl> implements ICrlService {

    @Override
    public Crl get() {
        QueryWrapper<Crl> queryWrapper = new QueryWrapper<>();
        // The raw "limit 1" suffix makes selectOne return the first row even if several exist.
        queryWrapper.last("limit 1");
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    public int insertOrUpdate(UploadCrlParam crlParam) throws Exception {
        byte[] crl = null;
        if (!TextUtils.isEmpty(crlParam.getCrlText())){
            crl = Base64.decodeBase64(crlParam.getCrlText());
        }if (crlParam.getCrlFile() != null && !crlParam.getCrlFile().isEmpty()) {
            crl = crlParam.getCrlFile().getBytes();
        }
        if (crl == null) {
            throw new Exception("CRL为空");
        }
        try {
            // parse only to validate the CRL data
            ByteArrayInputStream inputStream = new ByteArrayInputStream(crl);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cf.generateCRL(inputStream);
        } catch (CertificateException | CRLException e) {
            throw new Exception("CRL解析失败");
        }
        // An empty wrapper matches every row, so all stored CRLs are deleted, not only the one get
        // returned.
        Crl entity = get();
        if(entity != null){
            QueryWrapper<Crl> queryWrapper = new QueryWrapper<>();
            baseMapper.delete(queryWrapper);
        }
        Crl crlEntity = new Crl();
        // Bytes are re-encoded, so file uploads and text uploads end up stored in the same text
        // form.
        crlEntity.setCrl(Base64.encodeBase64String(crl));
        return baseMapper.insert(crlEntity);
    }

}
