/*
 * Renders text as a QR code image in JPG form, returned as bytes, as a stream over those bytes, or
 * written to a file path. Each public method builds the module matrix through doGenImage and then
 * hands the matrix to ZXing's image writer. doGenImage always sets high error correction and UTF-8
 * encoding.
 */
package cn.com.ixvolio.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Hashtable;

public class QRCodeUtils {


	public static byte[] genImageByteArray(String content,int width,int height) throws Exception {
       // Margin 0 asks ZXing for no extra quiet-zone border around the code.
       BitMatrix bitMatrix = doGenImage(content,width,height,0);
		ByteArrayOutputStream jpgOutputStream = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(bitMatrix, "JPG", jpgOutputStream);
		return jpgOutputStream.toByteArray();
    }

	public static void genAndSaveFile(String content,int width,int height,Integer margin,String filePath) throws Exception {
		// A null margin leaves the MARGIN hint unset, so ZXing's default border applies. The file
		// is written as JPG whatever extension the path has.
		BitMatrix bitMatrix = doGenImage(content,width,height,margin);
		Path path = FileSystems.getDefault().getPath(filePath);
		MatrixToImageWriter.writeToPath(bitMatrix, "JPG", path);
	}

    public static InputStream genImageStream(String content,int width,int height) throws Exception {
        return new ByteArrayInputStream(genImageByteArray(content,width,height));
    }
    
	private static BitMatrix doGenImage(String content,int width,int height) throws Exception{
		return doGenImage(content,width,height,null);
	}

	private static BitMatrix doGenImage(String content,int width,int height,Integer margin) throws Exception{
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		Hashtable<EncodeHintType,Object> hints= new Hashtable<>();
		//指定纠错等级 H：级别最高
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
		if(margin != null){
		    //留白部分大小
			hints.put(EncodeHintType.MARGIN,margin);
		}
		return qrCodeWriter.encode(content,BarcodeFormat.QR_CODE, width, height,hints);
	}
}
