/*
 * Captures the bytes iText passes to an external signature container. sign copies the whole stream
 * into pdfData and returns an empty signature. modifySigningDictionary sets Filter to
 * Adobe.PPKLite and SubFilter to adbe.pkcs7.detached. getPdfData returns null until sign has run.
 */
package cn.com.ixvolio.entity.common;

import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.signatures.IExternalSignatureContainer;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.apache.commons.io.IOUtils;

// 远程签名容器
public class ExternalP7DetachSignatureContainer implements IExternalSignatureContainer {
    private byte[] pdfData;

    public byte[] getPdfData() {
        return pdfData;
    }

    public byte[] sign(InputStream data) throws GeneralSecurityException {
        try {
            pdfData = IOUtils.toByteArray(data);
        } catch (IOException e) {
            // sign may only throw GeneralSecurityException, so the IOException is rethrown as one,
            // keeping only its message.
            throw new GeneralSecurityException(e.getMessage());
        }
        return new byte[0];
    }

    public void modifySigningDictionary(PdfDictionary signDic) {
        signDic.put(PdfName.Filter, PdfName.Adobe_PPKLite);
        signDic.put(PdfName.SubFilter, PdfName.Adbe_pkcs7_detached);
    }
}
