package cn.com.ixvolio.entity.seal;

/**
 * Two steps. The bytes from createSealInfo are signed by the maker and passed back to createSeal
 * with that signature. Each format decides which part of those bytes the signature covers.
 */
public interface ISESSeal {
    /**
     * 按照规范结构生成印章原文数据
     *
     * @param esId          印章标识
     * @param cert          放入印章证书列表的证书
     * @param vid           制章人唯一标识
     * @param imageBase64   印章图形的Base64字符串(包含头部分的数据头)
     * @param imageType     印章图像文件类型 (PNG、JPG)
     * @param imageWidth    印章图像宽度
     * @param imageHeight   印章图像高度
     * @param intervalUnit  印章有效期时间间隔单位
     * @param intervalValue 印章有效期间隔值
     * @param sealType      印章类型
     * @param aliasName     印章别名
     * @param makerCert     制章人证书
     * @param extData       扩展数据
     * @return DER编码的印章原文数据
     */
    byte[] createSealInfo(String esId, String cert, String vid, String imageBase64, String imageType, Integer imageWidth, Integer imageHeight,
                          String intervalUnit, Integer intervalValue, Integer sealType, String aliasName, String makerCert, String extData) throws Exception;

    /**
     * 生成印章数据结构
     *
     * @param sealInfo      印章信息
     * @param cert          制章人证书
     * @param sealSignature 制章人签名值
     * @return 印章信息对象
     */
    SealInfo createSeal(byte[] sealInfo, String cert, String sealSignature) throws Exception;
}
