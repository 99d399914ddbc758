package cn.com.ixvolio.entity.vo;

import java.sql.Timestamp;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@Data
public class APIStampVo {
	private byte[] thumbnail;
	private String aliasName;
	private String crt;
	private String b64img;
	/**
	 * Incoming string values must match this pattern, with a 24-hour clock and seconds, to bind to
	 * notAfter.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Timestamp notAfter;
	//印章状态 1.待审核 2.已通过 3.已拒绝 4.已删除 5.已注销
	private Integer stampStatus;
	private String stampId;
	//是否是国密证书签名
	private boolean gm;
	//1.输出印章图片  2.输入印章数据 3.印章图片+印章数据
	private int mode;
	//印章内容 mode>=2生效
	private String seal;
	
	
}
