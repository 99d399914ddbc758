/*
 * Places seals on PDFs held as byte arrays. getPDFBytes gets the plain PDF from the request or
 * from a stored Source row, by Base64-decoding it and SM4-decrypting it with the app secret.
 * computePostion finds an anchor point from a regex keyword match or from explicit x/y plus
 * offsets. computeStampPostion turns that point into a rectangle sized by the image and a
 * percentage scale. sealPdfImage and sealPdfText draw an image or a text line there on one 1-based
 * page, and doSealStamp applies a detached CMS certification signature whose appearance is the
 * image. getStampFromSIMP and getStampImageSingle fetch seal data from a remote seal server with a
 * signed JSON request.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.SealParam;
import cn.com.ixvolio.entity.pojo.Source;
import cn.com.ixvolio.entity.vo.SESSealVo;
import cn.com.ixvolio.jcee.utils.codec.binary.Base64;
import cn.com.ixvolio.service.IAppService;
import cn.com.ixvolio.service.ISourceService;
import cn.com.ixvolio.service.IStampService;
import cn.com.ixvolio.util.OkHttpUtils;
import cn.com.ixvolio.util.ParamsSignUtils;
import cn.com.ixvolio.util.SM4Utils;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.ColorConstants;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.canvas.parser.PdfCanvasProcessor;
import com.itextpdf.kernel.pdf.canvas.parser.listener.IPdfTextLocation;
import com.itextpdf.kernel.pdf.canvas.parser.listener.RegexBasedLocationExtractionStrategy;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.signatures.IExternalDigest;
import com.itextpdf.signatures.IExternalSignature;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.TextUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SealBaseService {
    /**
     * Spring injects these services, and subclasses such as SealServiceImpl also use them for app
     * lookups, stored PDFs and seal-server records.
     */
    @Autowired
    IAppService appService;

    @Autowired
    ISourceService sourceService;

    @Autowired
    IStampService stampService;

    /**
     * When pdfId is null the pdf argument is used as is; otherwise the stored row's srcUrl is
     * used. A missing row leaves the value null, so the empty check below rejects it with the same
     * message. The value must be Base64 of SM4 ciphertext encrypted under appSecret.
     */
    protected byte[] getPDFBytes(String appSecret, Integer pdfId, String pdf) throws Exception {
        String pdfEncData = null;
        if (pdfId == null) {
            pdfEncData = pdf;
        } else {
            Source sourceModel = sourceService.getById(pdfId);
            if (sourceModel != null) {
                pdfEncData = sourceModel.getSrcUrl();
            }
        }
        if (StringUtils.isEmpty(pdfEncData)) {
            throw new Exception("PDF内容不能为空");
        }
        return SM4Utils.decrypt(appSecret, Base64.decodeBase64(pdfEncData));
    }

    private byte[] doSealStamp(SealParam form, PdfReader pdfReader, PdfPage pdfPage, int signPageIndex, Certificate[] chain, byte[] image, IExternalDigest digest, IExternalSignature signature) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StampingProperties stampingProperties = new StampingProperties();
        // Append mode writes the signature as an incremental update, so the original bytes and any
        // earlier signatures stay intact.
        stampingProperties.useAppendMode();
        PdfSigner signer = new PdfSigner(pdfReader, os, stampingProperties);

        // The page is re-read from the signer's own document, so that keyword search and
        // coordinates use the document the signer writes rather than the page object passed in.
        pdfPage = signer.getDocument().getPage(signPageIndex);
        // Create the signature appearance
        PdfSignatureAppearance appearance = signer.getSignatureAppearance();
        appearance.setPageNumber(signPageIndex);
        ImageData imageData = ImageDataFactory.create(image);
        appearance.setSignatureGraphic(imageData);

        // Keyword search and scaling run on this page, so the rectangle matches the signature
        // graphic's size at the chosen position.
        Rectangle rect = computeStampPostion(pdfPage, form.getStampKeyWord(), form.getStampKeyWordIndex(),
                form.getStampX(), form.getStampY(), form.getStampOffsetX(), form.getStampOffsetY(),
                imageData.getWidth(), imageData.getHeight(), form.getStampScale());
        appearance.setPageRect(
                rect
        );

        // GRAPHIC mode draws only the seal image in the appearance box; reason and location, when
        // set below, are still stored with the signature.
        appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
        if (!StringUtils.isEmpty(form.getReason())) {
            appearance.setReason(form.getReason());
        }
        if (!StringUtils.isEmpty(form.getLocation())) {
            appearance.setLocation(form.getLocation());
        }

        // Set certification signing
        signer.setCertificationLevel(PdfSigner.CERTIFIED_NO_CHANGES_ALLOWED);
        // Set the signing time
        signer.setSignDate(Calendar.getInstance());
        // 以分离摘要形式发送给外部签名工具签名
        signer.signDetached(digest, signature, chain,
                null, null, null, 0, PdfSigner.CryptoStandard.CMS);
        // Get the byte stream of PDF
        return os.toByteArray();
    }

    /**
     * 从印章服务器[simp]中获取印章
     */
    protected SESSealVo getStampImageSingle(String url, String appkey, String appSecret,
                                            String fingerprint, String stampId, Integer isGm, boolean isSeal) throws Exception {
        // Only the first entry of the returned list is used; stampId narrows the query, and no
        // paging values are sent.
        Result simpResult = getStampFromSIMP(url, appkey, appSecret, fingerprint, stampId, null, null, isGm);
        List list = (List) simpResult.getData();
        if (list.size() > 0) {
            Map map = (Map) list.get(0);
            // Any stampStatus other than 100 rejects the seal before its data is read.
            int status = (int) map.get("stampStatus");

            if (status != 100) {
                throw new Exception("印章不可用，请检查印章状态");
            }

            String seal = "";
            // With isSeal false the b64img string is returned; with true the seal field is
            // returned, or an empty string when the server omits it.
            if (!isSeal) {
                seal = map.get("b64img").toString();
            } else {
                seal = map.get("seal") != null ? map.get("seal").toString() : "";
            }

            // mode goes through toString, so it parses whether the JSON held a number or a numeric
            // string.
            int mode = Integer.parseInt(map.get("mode").toString());
            SESSealVo vo = new SESSealVo();
            vo.setMode(mode);
            vo.setSeal(seal);
            return vo;
        } else {
            // An empty list from the server means no seal matched the fingerprint and stampId.
            throw new Exception("从印章服务器[simp]中没有获取到印章");
        }
    }

    /**
     * 从印章服务器[simp]请求印章信息
     */
    protected Result getStampFromSIMP(String url, String appkey, String appSecret,
                                      String fingerprint, String stampId, Long current, Long size, Integer isGm) throws Exception {
        // A TreeMap keeps the keys sorted, so ParamsSignUtils.sign sees the parameters in a stable
        // order; "sign" is added only after signing and is not part of the signed content.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appKey", appkey);
        params.put("fingerprint", fingerprint);

        if (!StringUtils.isEmpty(stampId)) {
            params.put("stampId", stampId);
        }

        if (current != null) {
            params.put("current", current + "");
        }

        if (size != null) {
            params.put("size", size + "");
        }

        if (isGm != null) {
            params.put("gm", "" + isGm);
        } else {
            // gm is always sent, and it defaults to "0" when isGm is null.
            params.put("gm", "0");
        }

        String signString = ParamsSignUtils.sign(appSecret, params);
        params.put("sign", signString);
        String json = new ObjectMapper().writeValueAsString(params);
        // The whole parameter map, signature included, is posted as one JSON object to the
        // server's /api/stamp/list path, and the reply is mapped onto Result.
        String result = OkHttpUtils.getInstances().postJSON(url + "/api/stamp/list", json);
        return new ObjectMapper().readValue(result, Result.class);
    }

    /**
     * Throws when the keyword is given but not found on the page.
     */
    protected Rectangle computeStampPostion(PdfPage page, String stampKeyWord, Integer stampKeyWordIndex,
                                            Integer stampX, Integer stampY, Integer stampOffsetX, Integer stampOffsetY,
                                            float imgWidth, float imgHeight, Integer scale) throws Exception {
        float[] pos = computePostion(page, stampKeyWord, stampKeyWordIndex, stampX, stampY, stampOffsetX, stampOffsetY);
        float posx = pos[0];
        float posy = pos[1];

        // scale is a percentage rounded to two decimals: 75 gives 0.75, so a 200x100 image becomes
        // 150x75. A null scale keeps the image's own size.
        if (scale != null) {
            // Locale.ROOT makes the formatted decimal separator a dot, which Float.parseFloat
            // needs.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);
            numberFormat.setMaximumFractionDigits(2);
            String res = numberFormat.format((float) scale / 100);
            float p = Float.parseFloat(res);
            imgWidth = imgWidth * p;
            imgHeight = imgHeight * p;
        }

        // posx and posy become the lower-left corner, because PDF user space grows upward and
        // rightward, and the image extends from that corner.
        return new Rectangle(posx, posy,
                imgWidth, imgHeight);
    }

    /**
     * A keyword takes precedence over x/y. The keyword is used as a regular expression, so its
     * metacharacters are interpreted. Throws when nothing matches.
     */
    protected float[] computePostion(PdfPage page, String keywords, Integer keywordIndex,
                                     Integer x, Integer y, Integer offsetX, Integer offsetY) throws Exception {
        // The page size bounds only the explicit x/y branch; keyword matches are used wherever
        // they are found.
        Rectangle rec = page.getPageSize();
        float pdfHeight = rec.getHeight();
        float pdfWidth = rec.getWidth();

        float posx = 0;
        float posy = 0;
        if (!StringUtils.isEmpty(keywords)) {
            RegexBasedLocationExtractionStrategy strategy = new RegexBasedLocationExtractionStrategy(keywords);
            PdfCanvasProcessor canvasProcessor = new PdfCanvasProcessor(strategy);
            // Parsing the page content collects every match location of the pattern, on this page
            // only.
            canvasProcessor.processPageContent(page);
            Collection<IPdfTextLocation> resultantLocations = strategy.getResultantLocations();
            List<IPdfTextLocation> locations = new ArrayList<>(resultantLocations);

            if (locations.size() == 0) {
                throw new Exception("PDF中没有找到签章关键字");
            }

            // keywordIndex is zero-based: null or 0 picks the first match and 2 picks the third.
            // An index equal to or above the match count is rejected.
            int index = 0;
            if (keywordIndex != null) {
                index = keywordIndex;
            }

            //校验指定的关键字序号是否越界
            if (index >= locations.size()) {
                throw new Exception("指定的签章关键字位置超过统计总个数");
            }

            Rectangle rectangle = locations.get(index).getRectangle();
            // The lower-left corner of the matched text's rectangle becomes the anchor.
            posx = rectangle.getX();
            posy = rectangle.getY();
        } else {
            // Without a keyword, a missing x or y defaults to 100. Only the upper bound is
            // checked, so x 600 on a 595-wide page fails while a negative value passes.
            posx = x == null ? 100 : x;
            posy = y == null ? 100 : y;

            if (posx > pdfWidth || posy > pdfHeight) {
                throw new Exception("指定的印章位置超过出了PDF页面范围");
            }
        }

        //对定位的坐标进行偏移量调整
        if (offsetX != null) {
            // Offsets are added in either branch after the bounds check, so x 100 with offsetX -20
            // yields 80, and an offset can move the point past the page edge.
            posx += offsetX;
        }

        if (offsetY != null) {
            posy += offsetY;
        }

        return new float[]{posx, posy};
    }

    /**
     * Draws a Base64 image at the computed spot on the 1-based page without signing it; scale
     * resizes the image as in computeStampPostion.
     */
    protected byte[] sealPdfImage(byte[] pdf, Integer page, String image,
                                  String keywords, Integer keywordIndex, Integer x, Integer y, Integer offsetX, Integer offsetY, Integer scale) throws Exception {
        Document document = null;
        try {
            if (TextUtils.isEmpty(image)) {
                throw new Exception("图片数据为空");
            }

            // 起草签名、盖印章
            PdfReader pdfReader = new PdfReader(new ByteArrayInputStream(pdf));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Reading and writing through one PdfDocument rewrites the whole file into os rather
            // than appending an incremental update.
            PdfDocument pdfDocument = new PdfDocument(pdfReader, new PdfWriter(os));
            document = new Document(pdfDocument);
            PdfPage pdfPage = pdfDocument.getPage(page);

            ImageData imageData = ImageDataFactory.create(Base64.decodeBase64(image));

            Rectangle rectangle = computeStampPostion(pdfPage, keywords, keywordIndex, x, y, offsetX, offsetY, imageData.getWidth(), imageData.getHeight(), scale);

            Image imageCell = new Image(imageData);
            // setFixedPosition ties the image to this page at the rectangle's lower-left corner,
            // and scaleAbsolute applies the scaled width and height.
            imageCell.setFixedPosition(page, rectangle.getX(), rectangle.getY());
            imageCell.scaleAbsolute(rectangle.getWidth(), rectangle.getHeight());
            document.add(imageCell);
            // The PDF is complete only once the document is closed.
            document.close();
            // os holds the finished PDF only after the close above; reading it earlier would give
            // an incomplete file.
            return os.toByteArray();
        } catch (IOException e) {
            throw new Exception("pdf文件读取/解析失败");
        } finally {
            if (document != null) {
                document.close();
            }
        }
    }

    /**
     * Writes a single text paragraph. color is "r,g,b" with parts from 0 to 255, so "255,0,0"
     * gives red; an empty color gives black.
     */
    protected byte[] sealPdfText(byte[] pdf, Integer page, String text, Integer size, String color,
                                 String keywords, Integer keywordIndex, Integer x, Integer y, Integer offsetX, Integer offsetY) throws Exception {
        Document document = null;
        PdfDocument pdfDocument = null;
        try {

            if (TextUtils.isEmpty(text)) {
                throw new Exception("文本数据为空");
            }

            //获取PDF文件流
            PdfReader pdfReader = new PdfReader(new ByteArrayInputStream(pdf));

            //进行PDF水印添加
            ByteArrayOutputStream waterMarkPdfStream = new ByteArrayOutputStream();
            pdfDocument = new PdfDocument(pdfReader, new PdfWriter(waterMarkPdfStream));
            document = new Document(pdfDocument);
            PdfPage pdfPage = pdfDocument.getPage(page);

            Color fontColor;
            if (!StringUtils.isEmpty(color)) {
                //解析RGB颜色
                String[] rgb = color.split(",");
                // Fewer than three comma-separated parts, or a part that is not an integer, throws
                // here before anything is drawn.
                fontColor = new DeviceRgb(
                        Integer.parseInt(rgb[0]),
                        Integer.parseInt(rgb[1]),
                        Integer.parseInt(rgb[2]));
            } else {
                fontColor = ColorConstants.BLACK;
            }

            // Text uses computePostion directly, so no scaling applies, and the anchor becomes the
            // paragraph box's left and bottom edges.
            float[] pos = computePostion(pdfPage, keywords, keywordIndex, x, y, offsetX, offsetY);
            // STSong-Light with the UniGB-UCS2-H encoding is a CJK font, which lets Chinese text
            // render.
            PdfFont font = PdfFontFactory.createFont("STSong-Light", "UniGB-UCS2-H", true);

            Paragraph paragraph = new Paragraph(text);
            paragraph.setFont(font);
            paragraph.setFontColor(fontColor);
            // The box's width runs to 10 points short of the right edge of the rotated page: a
            // 595-wide page with x 100 gives 485.
            paragraph.setPageNumber(page);

            //计算文本段落撑满剩余的行宽
            paragraph.setFixedPosition(pos[0], pos[1], pdfPage.getPageSizeWithRotation().getWidth() - pos[0] - 10);

            // A null size keeps the layout's default font size.
            if (size != null) {
                paragraph.setFontSize(size);
            }
            document.add(paragraph);
            // Closing the document flushes the result into waterMarkPdfStream before it is read.
            document.close();
            return waterMarkPdfStream.toByteArray();
        } catch (IOException e) {
            throw new Exception("pdf文件读取/解析失败");
        } finally {
            if (pdfDocument != null) {
                pdfDocument.close();
            }
            if (document != null) {
                document.close();
            }
        }
    }
}
