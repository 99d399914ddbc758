package cn.com.ixvolio.entity.param;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

/**
 * The CRL as Base64 text or as a file.
 */
@Data
public class UploadCrlParam {
    private String crlText;
    private MultipartFile crlFile;
}
