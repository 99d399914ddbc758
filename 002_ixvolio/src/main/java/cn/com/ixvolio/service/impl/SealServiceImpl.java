/*
 * Serves three request-driven operations. Each one looks up the App by appKey, rejects an unknown
 * app or any status other than 1, and verifies the request signature against the app secret before
 * doing work. genQcode stores the encrypted PDF as a Source row and returns a Base64 QR image
 * whose JSON names that row. getStampedSource returns a stored PDF owned by the same appKey, and
 * getStamp forwards a seal-list query to the seal server configured for the app.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.GenQcodeParam;
import cn.com.ixvolio.entity.param.GetPdfParam;
import cn.com.ixvolio.entity.param.SimpParam;
import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.pojo.Source;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.vo.GenQcodeVO;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateUtil;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.service.ISealService;
import cn.com.ixvolio.util.ParamsSignUtils;
import cn.com.ixvolio.util.QRCodeUtils;
import cn.com.ixvolio.util.SM4Utils;

import java.util.TreeMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SealServiceImpl extends SealBaseService implements ISealService {
    private static final Logger log = LoggerFactory.getLogger(SealServiceImpl.class);

    @Override
    public String genQcode(GenQcodeParam qcodeFrom) throws Exception {
        //查询当前的appkey是否存在
        App appModel = appService.getByAppKey(qcodeFrom.getAppKey());
        if (appModel == null) {
            throw new Exception("appKey不存在");
        } else {
            if (appModel.getStatus() != 1) {
                log.error("app unenable use");
                throw new Exception("应用不可用或被禁用");
            }
        }

        //验证签名
        qcodeFrom.verify(appModel.getAppSecret());

        //解密PDF原文
        SM4Utils.decrypt(appModel.getAppSecret(), Base64.decodeBase64(qcodeFrom.getPdf()));
        //将加密的PDF密文存入数据库
        Source sourceModel = new Source();
        // srcUrl stores the request's Base64 ciphertext rather than decrypted bytes, which is the
        // form getPDFBytes later expects.
        sourceModel.setAppKey(qcodeFrom.getAppKey());
        sourceModel.setSrcUrl(qcodeFrom.getPdf());
        sourceService.insert(sourceModel);

        //生成二维码图片
        TreeMap<String, String> params = new TreeMap<>();
        // sourceModel.getId() is read after insert, so the id here is the one the insert left on
        // the object.
        params.put("id", sourceModel.getId() + "");
        params.put("appKey", qcodeFrom.getAppKey());
        params.put("business", "stamp");
        // The signature covers id, appKey and business, but the QR JSON carries only id, sign and
        // business, so a reader must already know the appKey to check it.
        String sign = ParamsSignUtils.clientSign(appModel.getAppSecret(), params);
        GenQcodeVO qcodeVO = new GenQcodeVO();
        qcodeVO.setId(sourceModel.getId());
        qcodeVO.setSign(sign);
        qcodeVO.setBusiness("stamp");
        String content = new ObjectMapper().writeValueAsString(qcodeVO);

        // The QR bytes are returned Base64-encoded, and width and height come straight from the
        // request.
        byte[] bytes = QRCodeUtils.genImageByteArray(content, qcodeFrom.getWidth(), qcodeFrom.getHeight());
        return Base64.encodeBase64String(bytes);
    }

    @Override
    public byte[] getStampedSource(GetPdfParam from) throws Exception {
        //查询当前的appkey是否存在
        App appModel = appService.getByAppKey(from.getAppKey());
        if (appModel == null) {
            log.error("appkey not found");
            throw new Exception("appKey不存在");
        } else {
            if (appModel.getStatus() != 1) {
                log.error("app unenable use");
                throw new Exception("应用不可用或被禁用");
            }
        }

        //验证签名
        from.verify(appModel.getAppSecret());

        //返回PDF
        Source sourceModel = sourceService.getById(from.getPdfid());
        // A row owned by another appKey gets the same "not found" error as a missing row.
        if (sourceModel != null && from.getAppKey().equals(sourceModel.getAppKey())) {
            // Type 0 returns srcUrl and any other type returns distUrl. Both are only
            // Base64-decoded, so srcUrl comes back still SM4-encrypted.
            if(from.getType() == 0){
                return Base64.decodeBase64(sourceModel.getSrcUrl());
            }else{
                return Base64.decodeBase64(sourceModel.getDistUrl());
            }
        } else {
            throw new Exception("PDF不存在");
        }
    }

    @Override
    public Result getStamp(SimpParam simpFrom) throws Exception {
        //查询当前的appkey是否存在
        App appModel = appService.getByAppKey(simpFrom.getAppKey());
        if (appModel == null) {
            log.error("appkey not found");
            throw new Exception("appKey不存在");
        } else {
            if (appModel.getStatus() != 1) {
                log.error("app unenable use");
                throw new Exception("应用不可用或被禁用");
            }
        }

        //验证签名
        simpFrom.verify(appModel.getAppSecret());

        // The app's templateId selects the Stamp row whose url, kid and pin address and
        // authenticate the seal server.
        Integer simpId = appModel.getTemplateId();
        if(simpId == null){
            throw new Exception("应用未设置印章服务");
        }

        Stamp stamp = stampService.getById(simpId);
        if(stamp == null){
            throw new Exception("未找到印章服务");
        }

        // The fingerprint is the upper-cased SHA-1 of the certificate the caller supplies.
        String fingerprint = CertificateUtil.getSHA1FingerPrint(simpFrom.getCrt()).toUpperCase();
        return getStampFromSIMP(stamp.getUrl(), stamp.getKid(), stamp.getPin(), fingerprint, simpFrom.getStampId(), simpFrom.getCurrent(), simpFrom.getSize(), simpFrom.getGm());
    }
}
