/*
 * Keeps a single LDAP configuration row whose issuer CN is taken from its Base64 issuer
 * certificate. insertOrUpdate clears the table, parses the certificate with the Bouncy Castle
 * factory, fills issuerCn from the subject DN and inserts, all in one transaction; get returns the
 * first stored row.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.mapper.LdapMapper;
import cn.com.ixvolio.entity.pojo.Ldap;
import cn.com.ixvolio.jcee.common.impl.utils.DNStringUtil;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.service.ILdapService;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 *  服务实现类
 * </p>
 */
@Service
public class LdapServiceImpl extends ServiceImpl<LdapMapper, Ldap> implements ILdapService {

    @Override
    public Ldap get() {
        QueryWrapper<Ldap> queryWrapper = new QueryWrapper<>();
        queryWrapper.last("limit 1");
        return baseMapper.selectOne(queryWrapper);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int insertOrUpdate(Ldap ldap) throws Exception {
        Ldap ldapEntity = get();
        // Every existing row is cleared before the insert, so only one configuration remains. A
        // failed insert rolls the clearing back.
        if(ldapEntity != null){
            QueryWrapper<Ldap> queryWrapper = new QueryWrapper<>();
            baseMapper.delete(queryWrapper);
        }
        // The Bouncy Castle factory class is created directly and its engine method called,
        // bypassing the JCA CertificateFactory.getInstance lookup.
        CertificateFactory factory = new CertificateFactory();
        try {
            X509Certificate certificate = (X509Certificate) factory.engineGenerateCertificate(new ByteArrayInputStream(Base64.decodeBase64(ldap.getIssuerCert())));
            ldap.setIssuerCn(getCommonName(certificate.getSubjectDN().toString()));
            return  baseMapper.insert(ldap);
        } catch (CertificateException e) {
            // The checked Exception raised here falls under rollbackFor, so a certificate that
            // will not parse also undoes the deletion above.
            throw new Exception("证书解析失败");
        }
    }

    /**
     * Splits the DN into a name-to-value map and returns the CN entry, or null when the subject
     * has no CN.
     */
    public String getCommonName(String subject){
        Map subjectMap = DNStringUtil.getMapFromDN(subject);
        return (String)subjectMap.get("CN");
    }

}
