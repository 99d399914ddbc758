/*
 * Runs two-step remote signing for PDFs and raw data: the client sends only its certificate, then
 * a signature over the toSign the service returns. For PDFs, createToSignData prepares an appended
 * signature field with the seal picture and stores the SM4-encrypted prepared PDF, certificate,
 * toSign, field name and seal standard in a source row. seal later builds the SES signature from
 * that row and fills the field. Data signing does the same with an OfdSeal row and returns the SES
 * signature itself. Every public call first authenticates the app, and verification detects the
 * standard from the signature bytes and checks it against the app's stamp service and the current
 * CRL.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.common.ExternalP7DetachSignatureContainer;
import cn.com.ixvolio.entity.common.PDFRectangle;
import cn.com.ixvolio.entity.param.BaseVerifyFrom;
import cn.com.ixvolio.entity.param.SealDataParam;
import cn.com.ixvolio.entity.param.SealDataSignParam;
import cn.com.ixvolio.entity.param.SealParam;
import cn.com.ixvolio.entity.param.SealSignParam;
import cn.com.ixvolio.entity.param.SealV2Param;
import cn.com.ixvolio.entity.param.VerifyDataParam;
import cn.com.ixvolio.entity.param.VerifyPdfParam;
import cn.com.ixvolio.entity.pojo.App;
import cn.com.ixvolio.entity.pojo.Crl;
import cn.com.ixvolio.entity.pojo.OfdSeal;
import cn.com.ixvolio.entity.pojo.Source;
import cn.com.ixvolio.entity.pojo.Stamp;
import cn.com.ixvolio.entity.ses.ISESSignature;
import cn.com.ixvolio.entity.ses.SESSignatureGBT;
import cn.com.ixvolio.entity.ses.SESSignatureGMT;
import cn.com.ixvolio.entity.vo.OfdSealVo;
import cn.com.ixvolio.entity.vo.SESSealVo;
import cn.com.ixvolio.entity.vo.SESSignVo;
import cn.com.ixvolio.entity.vo.SealToSignVo;
import cn.com.ixvolio.jcee.common.impl.utils.CertificateUtil;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.seal.GBT38540.SES_ESPictrueInfo;
import cn.com.ixvolio.service.ICrlService;
import cn.com.ixvolio.service.IOfdSealService;
import cn.com.ixvolio.service.ISealV2Service;
import cn.com.ixvolio.util.SM4Utils;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.canvas.parser.PdfCanvasProcessor;
import com.itextpdf.kernel.pdf.canvas.parser.listener.IPdfTextLocation;
import com.itextpdf.kernel.pdf.canvas.parser.listener.RegexBasedLocationExtractionStrategy;
import com.itextpdf.signatures.IExternalSignatureContainer;
import com.itextpdf.signatures.PdfSignature;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * V2 签章: the service builds the data to sign, the client signs it with its own key, and the
 * signature is turned into an SES signature of the seal's standard.
 */
@Service
public class SealV2ServiceImpl extends SealBaseService implements ISealV2Service {

    //印章标准: 0.GB/T 38540 1.GM/T 0031
    private static final int STANDARD_GBT = 0;

    //签名域中为电子签章结构预留的字节数(印章之外)
    private static final int SIGNATURE_RESERVE = 8192;

    @Autowired
    private ICrlService crlService;

    @Autowired
    private IOfdSealService ofdSealService;

    @Override
    public SealToSignVo createToSignData(SealV2Param param) throws Exception {
        App app = checkApp(param);
        // With pdfId set, the row must belong to this app, so one app cannot prepare another app's
        // stored PDF.
        Source source = source(app, param);
        return createToSignData(app, param, source, getPDFBytes(app.getAppSecret(), param.getPdfId(), param.getPdf()), param.getPdfPage(),
                param.getStampKeyWord(), param.getStampKeyWordIndex(), param.getStampX(), param.getStampY());
    }

    @Override
    public SealToSignVo createToSignDataForLXT(SealV2Param param) throws Exception {
        App app = checkApp(param);
        // This entry places the seal only by keyword, so an empty keyword is refused before any
        // PDF work.
        if (StringUtils.isEmpty(param.getStampKeyWord())) {
            throw new Exception("签章页码pdfPage和关键字stampKeyWord不能都为空");
        }
        Source source = source(app, param);
        byte[] pdf = getPDFBytes(app.getAppSecret(), param.getPdfId(), param.getPdf());
        // The PDF is opened only to search its text; the bytes passed on are the original array.
        PdfDocument document = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)));
        List<PDFRectangle> matches = new ArrayList<>();
        for (int i = 1; i <= document.getNumberOfPages(); i++) {
            // A fresh strategy per page keeps each page's matches apart, so each can be tagged
            // with its page number; the keyword is read as a regular expression.
            RegexBasedLocationExtractionStrategy strategy = new RegexBasedLocationExtractionStrategy(param.getStampKeyWord());
            new PdfCanvasProcessor(strategy).processPageContent(document.getPage(i));
            for (IPdfTextLocation location : strategy.getResultantLocations()) {
                // Matches are kept in page order, then in the order the strategy reports them
                // within a page.
                matches.add(new PDFRectangle(i, location.getRectangle()));
            }
        }
        document.close();
        // stampKeyWordIndex is zero-based and defaults to the first match; e.g. with matches on
        // pages 1, 2, 2, index 2 picks the second match on page 2, while index 3 is refused.
        int index = param.getStampKeyWordIndex() == null ? 0 : param.getStampKeyWordIndex();
        if (matches.isEmpty()) {
            throw new Exception("PDF中没有找到签章关键字");
        }
        if (index >= matches.size()) {
            throw new Exception("指定的签章关键字位置超过统计总个数");
        }
        PDFRectangle match = matches.get(index);
        // The search is already done, so no keyword is forwarded; the match rectangle's x and y
        // are truncated to int and passed as the coordinates.
        return createToSignData(app, param, source, pdf, match.getPageNum(), null, null,
                (int) match.getRectangle().getX(), (int) match.getRectangle().getY());
    }

    /**
     * Draws the extra images and texts, prepares a signature field with the seal's picture and keeps
     * the prepared PDF with its toSign in the source row.
     */
    private SealToSignVo createToSignData(App app, SealV2Param param, Source source, byte[] pdf, int page, String keyWord,
                                          Integer keyWordIndex, Integer x, Integer y) throws Exception {
        Stamp stamp = getStampService(app);
        // The seal comes from the signer's certificate and stampId; its mode decides GB/T or GM/T
        // handling here and, once stored, in seal().
        SESSealVo seal = getSeal(stamp, param.getCrt(), param.getStampId());
        ObjectMapper mapper = new ObjectMapper();
        // stampImages is a JSON array of SealParam; each entry is drawn on the output of the
        // previous one, on its own pdfPage or else the signing page.
        if (!StringUtils.isEmpty(param.getStampImages())) {
            for (SealParam image : mapper.readValue(param.getStampImages(), SealParam[].class)) {
                pdf = sealPdfImage(pdf, image.getPdfPage() == null ? page : image.getPdfPage(), image.getStampImage(),
                        image.getStampImageKeyWord(), image.getStampImageKeyWordIndex(), image.getStampImageX(), image.getStampImageY(),
                        image.getStampImageOffsetX(), image.getStampImageOffsetY(), image.getStampImageScale());
            }
        }
        // Texts are drawn after all images, each again on the bytes the previous step returned.
        if (!StringUtils.isEmpty(param.getStampTexts())) {
            for (SealParam text : mapper.readValue(param.getStampTexts(), SealParam[].class)) {
                pdf = sealPdfText(pdf, text.getPdfPage() == null ? page : text.getPdfPage(), text.getStampText(),
                        text.getStampTextSize(), text.getStampTextRGB(), text.getStampTextKeyWord(), text.getStampTextKeyWordIndex(),
                        text.getStampTextX(), text.getStampTextY(), text.getStampTextOffsetX(), text.getStampTextOffsetY());
            }
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Append mode writes the field as an incremental update, so earlier revisions and
        // signatures in the PDF stay byte-for-byte intact.
        PdfSigner signer = new PdfSigner(new PdfReader(new ByteArrayInputStream(pdf)), os, new StampingProperties().useAppendMode());
        // The new field name is saved in the source row; seal() needs it to find the field to
        // fill.
        String fieldName = signer.getNewSigFieldName();
        signer.setFieldName(fieldName);
        PdfSignatureAppearance appearance = signer.getSignatureAppearance();
        appearance.setPageNumber(page);
        byte[] sealBytes = Base64.decodeBase64(seal.getSeal());
        // showStamp 0 gives a zero-size rectangle, an invisible signature field; null or any other
        // value draws the seal picture.
        if (param.getShowStamp() != null && param.getShowStamp() == 0) {
            appearance.setPageRect(new Rectangle(0, 0, 0, 0));
        } else {
            // The picture is read out of the seal structure of its standard, and its image width
            // and height feed the position and scale calculation.
            ImageData imageData = ImageDataFactory.create(getPicture(seal.getMode(), sealBytes).getData().getOctets());
            Rectangle rect = computeStampPostion(signer.getDocument().getPage(page), keyWord, keyWordIndex, x, y,
                    param.getStampOffsetX(), param.getStampOffsetY(), imageData.getWidth(), imageData.getHeight(), param.getStampScale());
            appearance.setSignatureGraphic(imageData);
            appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
            appearance.setPageRect(rect);
        }
        if (!StringUtils.isEmpty(param.getReason())) {
            appearance.setReason(param.getReason());
        }
        if (!StringUtils.isEmpty(param.getLocation())) {
            appearance.setLocation(param.getLocation());
        }
        // The signing time is fixed now, at preparation, although the signature bytes are only
        // inserted later by seal().
        signer.setSignDate(Calendar.getInstance());
        ExternalP7DetachSignatureContainer container = new ExternalP7DetachSignatureContainer();
        // The certificate is decoded only to measure its length.
        int certLength = Base64.decodeBase64(param.getCrt()).length;
        // Space reserved for the later signature: seal length plus twice the certificate length
        // plus 8192; e.g. a 6000-byte seal and a 900-byte certificate give 6000 + 1800 + 8192 =
        // 15992 bytes. A larger final signature would not fit the field.
        signer.signExternalContainer(container, sealBytes.length + 2 * certLength + SIGNATURE_RESERVE);

        // The PDF data the container holds after the signer ran is what the SES toSign is built
        // over, with dataType 1, the same value verifyPdf checks with.
        SESSignVo signVo = signatureOf(seal.getMode()).createToSignData(stamp, seal.getSeal(), param.getCrt(),
                Base64.encodeBase64String(container.getPdfData()), 1);
        String toSign = Base64.encodeBase64String(signVo.getToSign());

        // Only the prepared PDF is kept, SM4-encrypted with the app secret and Base64-encoded, in
        // distUrl; seal() decrypts it with the same secret.
        source.setDistUrl(Base64.encodeBase64String(SM4Utils.encrypt(app.getAppSecret(), os.toByteArray())));
        source.setCrt(param.getCrt());
        source.setTosign(toSign);
        source.setFieldName(fieldName);
        // The standard is stored so seal() builds the signature with the same SES variant as the
        // toSign.
        source.setStandard(seal.getMode());
        // A PDF sent with the request gets a new row owned by this app; a stored one is updated in
        // place, replacing any earlier toSign, field and prepared PDF.
        if (param.getPdfId() == null) {
            source.setAppKey(app.getAppKey());
            source.setSrcUrl(param.getPdf());
            sourceService.insert(source);
        } else {
            sourceService.update(source);
        }
        SealToSignVo vo = new SealToSignVo();
        // Read after the insert so a new row reports its id; the client passes it back as pdfId to
        // seal().
        vo.setPdfId(source.getId());
        vo.setToSign(toSign);
        vo.setHashAlgo(signVo.getHashAlgo());
        return vo;
    }

    /**
     * @return the app's own row of pdfId, or a new row when the pdf comes with the request
     */
    private Source source(App app, SealV2Param param) throws Exception {
        return param.getPdfId() == null ? new Source() : ownSource(app, param.getPdfId());
    }

    /**
     * A missing row and a row of another app raise the same error.
     */
    private Source ownSource(App app, Integer pdfId) throws Exception {
        Source source = sourceService.getById(pdfId);
        if (source == null || !app.getAppKey().equals(source.getAppKey())) {
            throw new Exception("PDF不存在");
        }
        return source;
    }

    @Override
    public int seal(SealSignParam param) throws Exception {
        App app = checkApp(param);
        Source source = ownSource(app, param.getPdfId());
        // The row must have gone through createToSignData first, which is what fills tosign.
        if (StringUtils.isEmpty(source.getTosign())) {
            throw new Exception("PDF没有待签名数据");
        }
        // The client's signature over toSign, with the stored certificate, becomes the full SES
        // signature of the stored standard.
        byte[] signature = signatureOf(source.getStandard()).createSignatureData(source.getTosign(), source.getCrt(), param.getSignature());
        // Decryption uses the current app secret, so it must still be the one used at preparation.
        byte[] prepared = SM4Utils.decrypt(app.getAppSecret(), Base64.decodeBase64(source.getDistUrl()));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PdfDocument document = new PdfDocument(new PdfReader(new ByteArrayInputStream(prepared)));
        // signDeferred writes the returned bytes into the reserved contents of the named field;
        // the data stream is not read because the signature is already complete.
        PdfSigner.signDeferred(document, source.getFieldName(), os, new IExternalSignatureContainer() {
            @Override
            public byte[] sign(InputStream data) {
                return signature;
            }

            @Override
            public void modifySigningDictionary(PdfDictionary signDic) {
            }
        });
        document.close();
        // The signed PDF replaces the prepared one in distUrl, under the same encryption.
        source.setDistUrl(Base64.encodeBase64String(SM4Utils.encrypt(app.getAppSecret(), os.toByteArray())));
        sourceService.update(source);
        return source.getId();
    }

    @Override
    public void verifyPdf(VerifyPdfParam param) throws Exception {
        App app = checkApp(param);
        Stamp stamp = getStampService(app);
        byte[] pdf = getPDFBytes(app.getAppSecret(), null, param.getPdf());
        PdfDocument document = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)));
        SignatureUtil signatureUtil = new SignatureUtil(document);
        List<String> names = signatureUtil.getSignatureNames();
        // A PDF without signatures is an error, not a pass.
        if (names.isEmpty()) {
            throw new Exception("PDF中没有签章");
        }
        // verifySealData is called for every signature in turn; an exception from any of them
        // propagates out of verifyPdf.
        for (String name : names) {
            PdfSignature signature = signatureUtil.getSignature(name);
            // the reserved contents are padded with zeros after the signature
            byte[] signedData = new ASN1InputStream(signature.getContents().getValueBytes()).readObject().getEncoded("DER");
            PdfArray byteRange = signature.getByteRange();
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // The byte range lists offset and length pairs; e.g. [0, 1000, 21000, 500] joins bytes
            // 0-999 and 21000-21499 into 1500 signed bytes. An odd last entry is ignored.
            for (int i = 0; i + 1 < byteRange.size(); i += 2) {
                plain.write(pdf, byteRange.getAsNumber(i).intValue(), byteRange.getAsNumber(i + 1).intValue());
            }
            // The standard is detected from the signature itself; dataType 1 matches the value
            // used when the PDF was prepared.
            signatureOf(signedData).verifySealData(stamp, signedData, plain.toByteArray(), getCrl(), 1);
        }
        document.close();
    }

    @Override
    public OfdSealVo createToSignData(SealDataParam param) throws Exception {
        App app = checkApp(param);
        Stamp stamp = getStampService(app);
        SESSealVo seal = getSeal(stamp, param.getCrt(), param.getStampId());
        // Here the client's data is the signed content directly, with its own dataType, and no PDF
        // is involved.
        SESSignVo signVo = signatureOf(seal.getMode()).createToSignData(stamp, seal.getSeal(), param.getCrt(), param.getData(), param.getDataType());
        OfdSeal ofdSeal = new OfdSeal();
        ofdSeal.setTosign(Base64.encodeBase64String(signVo.getToSign()));
        ofdSeal.setCrt(param.getCrt());
        ofdSeal.setStandard(seal.getMode());
        // The row keeps tosign, certificate and standard so sealData can finish later; the
        // returned sealId refers to it.
        ofdSealService.insert(ofdSeal);
        OfdSealVo vo = new OfdSealVo();
        vo.setSealId(ofdSeal.getId());
        vo.setTosign(ofdSeal.getTosign());
        vo.setHashAlgo(signVo.getHashAlgo());
        return vo;
    }

    @Override
    public String sealData(SealDataSignParam param) throws Exception {
        checkApp(param);
        // The row is looked up by sealId alone.
        OfdSeal ofdSeal = ofdSealService.selectById(param.getSealId());
        if (ofdSeal == null) {
            throw new Exception("待签名数据不存在");
        }
        // The result is the SES signature itself in Base64, not a signed document.
        byte[] signature = signatureOf(ofdSeal.getStandard()).createSignatureData(ofdSeal.getTosign(), ofdSeal.getCrt(), param.getSignature());
        return Base64.encodeBase64String(signature);
    }

    @Override
    public void verifyData(VerifyDataParam param) throws Exception {
        App app = checkApp(param);
        Stamp stamp = getStampService(app);
        byte[] signedData = Base64.decodeBase64(param.getSignedData());
        // dataType must be the value given when the data was signed, since it goes into the same
        // verification.
        signatureOf(signedData).verifySealData(stamp, signedData, Base64.decodeBase64(param.getData()), getCrl(), param.getDataType());
    }

    /**
     * The app exists, is enabled and signed the request, as in SealServiceImpl.
     */
    private App checkApp(BaseVerifyFrom param) throws Exception {
        App app = appService.getByAppKey(param.getAppKey());
        if (app == null) {
            throw new Exception("appKey不存在");
        }
        // Only status 1 is usable; any other value is refused.
        if (app.getStatus() != 1) {
            throw new Exception("应用不可用或被禁用");
        }
        // The secret is needed to check the request, so the app must be loaded before verify.
        param.verify(app.getAppSecret());
        return app;
    }

    private Stamp getStampService(App app) throws Exception {
        if (app.getTemplateId() == null) {
            throw new Exception("应用未设置印章服务");
        }
        Stamp stamp = stampService.getById(app.getTemplateId());
        if (stamp == null) {
            throw new Exception("未找到印章服务");
        }
        return stamp;
    }

    /**
     * The seal of the signer's certificate and stampId, from SIMP.
     */
    private SESSealVo getSeal(Stamp stamp, String crt, String stampId) throws Exception {
        // Seals are requested by the certificate's uppercase SHA-1 fingerprint with stampId, using
        // the stamp service's url, kid and pin.
        String fingerprint = CertificateUtil.getSHA1FingerPrint(crt).toUpperCase();
        return getStampImageSingle(stamp.getUrl(), stamp.getKid(), stamp.getPin(), fingerprint, stampId, 1, true);
    }

    private String getCrl() {
        Crl crl = crlService.get();
        // With no CRL stored, null is passed on to verification.
        return crl == null ? null : crl.getCrl();
    }

    private static SES_ESPictrueInfo getPicture(int standard, byte[] seal) {
        // 0 selects GB/T 38540; any other value, not only 1, is read as GM/T 0031.
        if (standard == STANDARD_GBT) {
            return cn.com.ixvolio.seal.GBT38540.SESeal.getInstance(seal).geteSealInfo().getPicture();
        }
        return cn.com.ixvolio.seal.GMT0031.SESeal.getInstance(seal).geteSealInfo().getPicture();
    }

    private static ISESSignature signatureOf(int standard) {
        // Same split as getPicture, so one stored standard picks matching picture and signature
        // code.
        return standard == STANDARD_GBT ? new SESSignatureGBT() : new SESSignatureGMT();
    }

    /**
     * The standard an SES signature was made by.
     */
    private static ISESSignature signatureOf(byte[] signedData) {
        // Parsing as GB/T 38540 is the test; any exception, including for malformed bytes, sends
        // the data to GM/T 0031 handling.
        try {
            cn.com.ixvolio.seal.GBT38540.SES_Signature.getInstance(signedData);
            return new SESSignatureGBT();
        } catch (Exception e) {
            return new SESSignatureGMT();
        }
    }
}
