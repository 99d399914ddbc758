/*
 * Implements the external API calls that callers reach with a project app key: certificate
 * checking, stamp listing, creating stamps that wait for signature, stamp deletion and seal
 * verification. Every public method first loads the project by app key, then calls the parameter
 * object's verify method with that project's app secret before doing anything else. Seal
 * verification decodes the Base64 input and tries the GB/T 38540 structure first, falling back to
 * the GM/T 0031 one. It then runs the matching private check: signature, key usage, certificate
 * validation through the signature verification service, and validity window. The class keeps no
 * state of its own beyond the injected services.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.param.api.APIStampDeleteParam;
import cn.com.ixvolio.entity.param.api.APIStampParam;
import cn.com.ixvolio.entity.param.api.APIStampUploadParam;
import cn.com.ixvolio.entity.param.api.APIStampVerifyParam;
import cn.com.ixvolio.entity.param.api.APIVerifyParam;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.pojo.Project;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.vo.APIStampVo;
import cn.com.ixvolio.entity.vo.StampVo;
import cn.com.ixvolio.entity.vo.WaitSignedStampVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateConverter;
import cn.com.ixvolio.seal.GBT38540.SES_SealInfo;
import cn.com.ixvolio.seal.GBT38540.SESeal;
import cn.com.ixvolio.service.IAPIService;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.service.IProjectService;
import cn.com.ixvolio.service.IStampService;
import cn.com.ixvolio.service.ISvsConfigService;
import cn.com.ixvolio.service.IUserCertificateService;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class APIServiceImpl implements IAPIService {

    private static final Logger log = LoggerFactory.getLogger(APIServiceImpl.class);

    @Autowired
    private IProjectService projectService;

    @Autowired
    private IStampService stampService;

    @Autowired
    private IUserCertificateService userCertificateService;

    @Autowired
    private ISvsConfigService svsConfigService;

    @Autowired
    private IAdminService adminService;

    /**
     * 校验证书的密钥用法，并通过签名验证服务校验证书
     *
     * @param verifyParam 请求参数
     * @throws Exception 校验失败
     */
    @Override
    public void verify(APIVerifyParam verifyParam) throws Exception {
        Project project = projectService.getByAppKey(verifyParam.getAppKey());
        if (project == null) {
            throw new Exception("项目不存在");
        }
        // The stored project's app secret goes to the parameter's own verify method before any
        // certificate work, and any exception it throws ends the call.
        verifyParam.verify(project.getAppSecret());

        X509Certificate x509Certificate = CertificateConverter.fromBase64(verifyParam.getCrt());
        boolean[] keyuse = x509Certificate.getKeyUsage();
        // Index 0 of the key usage array is the digitalSignature bit. Only a certificate with that
        // bit set reaches the verification service. A certificate without the key usage extension
        // (null array) or with an empty array falls through to the rejection below.
        if (keyuse != null && keyuse.length != 0) {
            if (keyuse[0]) {
                svsConfigService.verify(verifyParam.getCrt());
                return;
            }
        }
        // Type 0 picks the signer-certificate message and any other type picks the
        // maker-certificate message. Both branches throw, so reaching this point always fails.
        if (verifyParam.getType() == 0) {
            throw new Exception("签章人证书的密钥用法验证失败，不支持签名");
        } else {
            throw new Exception("制章人证书的密钥用法验证失败，不支持签名");
        }
    }

    /**
     * Lists one page of stamps matching the request's fingerprint and stamp id, converted to API
     * view objects.
     */
    @Override
    public List<APIStampVo> getStampList(APIStampParam param) throws Exception {
        Project project = projectService.getByAppKey(param.getAppKey());
        if (project == null) {
            throw new Exception("项目不存在");
        }
        param.verify(project.getAppSecret());

        // Missing paging values default to page 1 and size 10, so current=null and size=null asks
        // for the first 10 matching stamps.
        IPage<Stamp> iPage = new Page<Stamp>(param.getCurrent() == null ? 1 : param.getCurrent(),
                param.getSize() == null ? 10 : param.getSize());
        IPage<StampVo> stampVoIPage = stampService.getListPageVo(iPage, param.getFingerprint(), param.getStampId());
        List<StampVo> stampVoList = stampVoIPage.getRecords();
        List<APIStampVo> apiStampVos = new ArrayList<>();
        // A missing gm flag is treated as 1, so by default only stamps carrying seal data are
        // listed. Any other value also keeps plain image stamps.
        if (param.getGm() == null) {
            param.setGm(1);
        }
        // Filtering happens after paging, so a returned list can hold fewer entries than the
        // requested page size.
        for (StampVo stampVo : stampVoList) {
            if (param.getGm() != null && param.getGm() == 1) {
                if (TextUtils.isEmpty(stampVo.getSeal())){
                    continue;
                }
            }
            APIStampVo apiStampVo = new APIStampVo();
            apiStampVo.setAliasName(stampVo.getAliasName());
            apiStampVo.setStampStatus(stampVo.getStatus());
            // Image bytes are sent Base64-encoded, and the thumbnail is always left null.
            apiStampVo.setB64img(Base64.encodeBase64String(stampVo.getStream()));
            apiStampVo.setThumbnail(null);
            // The certificate is read through the linked user certificate, so each listed stamp
            // needs one.
            apiStampVo.setCrt(stampVo.getUserCertificate().getCertificate());
            apiStampVo.setStampId(stampVo.getStampId());
            // The stamp's own validity end wins. Only when it is null does the holder
            // certificate's expiry stand in.
            if (stampVo.getValidEnd() != null) {
                apiStampVo.setNotAfter(stampVo.getValidEnd());
            } else {
                apiStampVo.setNotAfter(stampVo.getUserCertificate().getNotAfter());
            }
            // Seal, gm and mode are set only for stamps with seal data; other stamps keep the
            // APIStampVo defaults for these fields.
            if (!TextUtils.isEmpty(stampVo.getSeal())) {
                apiStampVo.setSeal(stampVo.getSeal());
                apiStampVo.setGm(true);
                apiStampVo.setMode(stampVo.getMode());
            }
            apiStampVos.add(apiStampVo);
        }

        return apiStampVos;
    }

    /**
     * Stores the uploaded holder certificate and passes it, together with the project's maker, to
     * the stamp service to build a stamp waiting for signature.
     */
    @Override
    public WaitSignedStampVo createWaitSignedStamps(APIStampUploadParam param) throws Exception {
        Project project = projectService.getByAppKey(param.getAppKey());
        if (project == null) {
            throw new Exception("项目不存在");
        }
        param.verify(project.getAppSecret());
        //获取该项目的制章人
        int adminId = project.getCreateBy();
        Admin admin = adminService.selectById(adminId);
        if (admin == null) {
            throw new Exception("获取该项目的制章人失败");
        }
        //将上传的证书录入系统中
        String userCert = param.getCert();
        // The certificate is recorded under the project, its parent and the maker. A null result
        // stops the call before any stamp is created.
        UserCertificate userCertificate = userCertificateService.add(userCert, project.getId(), project.getParentId(), adminId);
        if (userCertificate == null) {
            throw new Exception("保存持章人证书失败");
        }
        // The holder id, subject, fingerprint and certificate come from the stored certificate
        // record, not the raw upload. Standard, image, size, validity interval, seal type, alias
        // and description pass through from the request.
        return stampService.createWaitSignedStamp(param.getStandard(), userCertificate.getHolderId(), userCertificate.getSubject(), userCertificate.getFingerprint(), admin.getId(), admin.getName(), admin.getFingerprint(), admin.getCertificate(), userCertificate.getCertificate(), param.getVid(), param.getStampImage(), param.getStampImageType(), param.getStampWidth(), param.getStampHeight(), param.getIntervalUnit(), param.getIntervalValue(), param.getSealType(), param.getAliasName(), project.getId(), param.getDescription());
    }

    /**
     * 根据印章id删除电子印章
     *
     * @param param 请求参数
     * @throws Exception 删除失败
     */
    @Override
    public boolean deleteStamps(APIStampDeleteParam param) throws Exception {
        Project project = projectService.getByAppKey(param.getAppKey());
        if (project == null) {
            throw new Exception("项目不存在");
        }
        param.verify(project.getAppSecret());
        Stamp stamp = stampService.getStampById(param.getStampId());
        if (stamp == null) {
            throw new Exception("不存在id为" + param.getStampId() + "的电子印章信息");
        }
        // Ownership is checked through the certificate the stamp is bound to. The stamp is deleted
        // only when that certificate exists and its project id equals the calling project's id, so
        // a stamp id from another project is rejected.
        UserCertificate userCertificate = userCertificateService.getByFingerprint(stamp.getCertificateFingerprint());
        if (userCertificate == null || userCertificate.getProjectId() == null
                || userCertificate.getProjectId().intValue() != project.getId()) {
            throw new Exception("印章与项目不匹配");
        }
        // Returns true when at least one row was deleted.
        return stampService.deleteById(stamp.getId()) > 0;
    }

    /**
     * 验证电子印章
     *
     * @param param 请求参数
     * @throws Exception 验证失败
     */
    @Override
    public void stampVerify(APIStampVerifyParam param) throws Exception {
        Project project = projectService.getByAppKey(param.getAppKey());
        if (project == null) {
            throw new Exception("项目不存在");
        }
        param.verify(project.getAppSecret());
        String sealData = param.getSesSeal();
        boolean isGBTStandard = false; //选择签章标准
        byte[] sealBytes = Base64.decodeBase64(sealData);
        //尝试使用国标对电子印章进行转换
        try {
            // Parsing here only probes the format; the parsed objects are dropped and each private
            // check parses the bytes again. A GB/T 38540 success wins, so bytes that fit both
            // structures are checked as GB/T 38540.
            SESeal.getInstance(sealBytes);
            isGBTStandard = true;
        } catch (Exception e) {
            //尝试使用国密对电子印章进行转换
            try {
                cn.com.ixvolio.seal.GMT0031.SESeal.getInstance(sealBytes);
            } catch (Exception exception) {
                // A parse error is reported only when both parsers fail, and the causes of both
                // attempts are dropped.
                throw new Exception("电子印章解析失败");
            }
        }
        if (isGBTStandard) {
            stampVerifyGBT(sealBytes);
        } else {
            stampVerifyGMT(sealBytes);
        }
    }

    /**
     * Checks a GB/T 38540 seal in this order: the signature made with the embedded maker
     * certificate, the digitalSignature key usage, the certificate's presence among admins,
     * validation by the verification service, and the validity window. Checked JCA and parse
     * exceptions are rethrown as plain Exceptions with a readable message. Exceptions thrown on
     * purpose inside the try pass out unchanged, because none of the catch clauses match them.
     */
    private void stampVerifyGBT(byte[] sesSealBytes) throws Exception {
        try {
            SESeal seSeal = SESeal.getInstance(sesSealBytes);
            ASN1OctetString cert = seSeal.getCert();
            CertificateFactory factory = new CertificateFactory();
            X509Certificate certificate = (X509Certificate) factory.engineGenerateCertificate(cert.getOctetStream());
            SES_SealInfo sesSealInfo = seSeal.geteSealInfo();
            // The algorithm name is the OID string of the seal's signature algorithm, resolved
            // through the BouncyCastle provider. An unknown OID ends in NoSuchAlgorithmException.
            Signature sg = Signature.getInstance(seSeal.getSignAlgID().toString(), new BouncyCastleProvider());
            sg.initVerify(certificate);
            // The signature covers only the DER encoding of the seal info, not the whole seal.
            sg.update(sesSealInfo.getEncoded("DER"));
            byte[] sigVal = seSeal.getSignedValue().getOctets();
            if (!sg.verify(sigVal)) {
                throw new Exception("电子印章签名验证失败");
            }
            boolean[] keyuse = certificate.getKeyUsage();
            if (keyuse == null || keyuse.length == 0 || !keyuse[0]) {
                throw new Exception("制章者证书的密钥用法验证失败，不支持签名");
            }

            // The admin lookup matches on the Base64 DER of the certificate, so the stored value
            // has to use the same encoding to be found.
            String adminCert = Base64.encodeBase64String(certificate.getEncoded());
            Admin admin = adminService.selectAdminByCrt1(adminCert);
            if (admin == null) {
                throw new Exception("制章人证书在系统中不存在");
            }
            try {
                svsConfigService.verify(adminCert);
            } catch (Exception e) {
                throw new Exception("制章人证书验证失败 " + e.getMessage());
            }
            // Both bounds are inclusive: a current time exactly equal to the start or end instant
            // passes.
            long stampBefore = sesSealInfo.getProperty().getValidStart().getDate().getTime();
            long stampAfter = sesSealInfo.getProperty().getValidEnd().getDate().getTime();
            long now = System.currentTimeMillis();
            if (now < stampBefore || now > stampAfter) {
                throw new Exception("电子印章不在有效期内");
            }
        } catch (CertificateException e) {
            log.error("stamp verify error:制章者证书解析失败");
            throw new Exception("制章者证书解析失败," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            log.error("stamp verify error:不支持的签名算法OID");
            throw new Exception("不支持的签名算法OID," + e.getMessage());
        } catch (InvalidKeyException e) {
            log.error("stamp verify error:证书的密钥用法无效");
            throw new Exception("证书的密钥用法无效");
        } catch (SignatureException e) {
            log.error("stamp verify error:电子印章签名验证操作失败");
            throw new Exception("电子印章签名验证操作失败," + e.getMessage());
        } catch (IOException e) {
            throw new Exception("IO操作异常," + e.getMessage());
        } catch (ParseException e) {
            log.error("stamp verify error:电子印章解析失败");
            throw new Exception("电子印章时间解析失败," + e.getMessage());
        }
    }

    /**
     * Follows the same flow for a GM/T 0031 seal. Certificate, algorithm and signature are read
     * from the sign info, and the signature covers the DER of the to-sign data. Unlike the GB/T
     * path, the maker is not looked up among admins. It also checks that the seal's creation date
     * lies within the maker certificate's validity period.
     */
    private void stampVerifyGMT(byte[] sesSealBytes) throws Exception {
        try {
            log.debug("stamp verify error:解析数据格式");
            cn.com.ixvolio.seal.GMT0031.SESeal seSeal = cn.com.ixvolio.seal.GMT0031.SESeal.getInstance(sesSealBytes);
            log.debug("stamp verify error:验证电子印章的签名值");
            ASN1OctetString cert = seSeal.getSignInfo().getCert();
            CertificateFactory factory = new CertificateFactory();
            X509Certificate certificate = (X509Certificate) factory.engineGenerateCertificate(cert.getOctetStream());
            Signature sg = Signature.getInstance(seSeal.getSignInfo().getSignatureAlgorithm().toString(), new BouncyCastleProvider());
            sg.initVerify(certificate);
            sg.update(seSeal.getToSignData().getEncoded("DER"));
            byte[] sigVal = seSeal.getSignInfo().getSignData().getOctets();
            if (!sg.verify(sigVal)) {
                log.error("stamp verify error:电子印章签名验证失败");
                throw new Exception("电子印章签名验证失败");
            }
            boolean[] keyuse = certificate.getKeyUsage();
            if (keyuse == null || keyuse.length == 0 || !keyuse[0]) {
                log.error("stamp verify error:制章者证书的密钥用法验证失败，不支持签名");
                throw new Exception("制章者证书的密钥用法验证失败，不支持签名");
            }

            try {
                String adminCert = Base64.encodeBase64String(certificate.getEncoded());
                svsConfigService.verify(adminCert);
            } catch (Exception e) {
                log.error("stamp verify error:制章人证书验证失败:" + e.getMessage());
                throw new Exception("制章人证书验证失败 " + e.getMessage());
            }
            cn.com.ixvolio.seal.GMT0031.SES_SealInfo sesSealInfo = seSeal.geteSealInfo();
            long stampBefore = sesSealInfo.getProperty().getValidStart().getDate().getTime();
            long stampAfter = sesSealInfo.getProperty().getValidEnd().getDate().getTime();
            long now = System.currentTimeMillis();
            if (now < stampBefore || now > stampAfter) {
                log.error("stamp verify error:电子印章不在有效期内");
                throw new Exception("电子印章不在有效期内");
            }
            // The seal validity window was checked above. This second check compares the creation
            // date against the certificate's notBefore and notAfter, inclusive at both ends, so a
            // seal created exactly at either instant passes.
            long notAfter = certificate.getNotAfter().getTime();
            long notBefore = certificate.getNotBefore().getTime();
            long stampCreateTime = sesSealInfo.getProperty().getCreateDate().getDate().getTime();
            if (stampCreateTime < notBefore || stampCreateTime > notAfter) {
                log.error("stamp verify error:电子印章的创建日期不在制章人证书有效期内");
                throw new Exception("电子印章的创建日期不在制章人证书有效期内");
            }
        } catch (CertificateException e) {
            log.error("stamp verify error:制章者证书解析失败");
            throw new Exception("制章者证书解析失败," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            log.error("stamp verify error:不支持的签名算法OID");
            throw new Exception("不支持的签名算法OID," + e.getMessage());
        } catch (InvalidKeyException e) {
            log.error("stamp verify error:证书的密钥用法无效");
            throw new Exception("证书的密钥用法无效");
        } catch (SignatureException e) {
            log.error("stamp verify error:电子印章签名验证操作失败");
            throw new Exception("电子印章签名验证操作失败," + e.getMessage());
        } catch (IOException e) {
            throw new Exception("IO操作异常," + e.getMessage());
        } catch (ParseException e) {
            log.error("stamp verify error:电子印章解析失败");
            throw new Exception("电子印章时间解析失败," + e.getMessage());
        }
    }
}
