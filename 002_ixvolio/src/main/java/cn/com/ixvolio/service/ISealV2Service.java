/*
 * Declares creating to-sign data from SealV2Param, in a general and an LXT variant, and sealing
 * with a SealSignParam. A second createToSignData overload and sealData work on SealDataParam and
 * SealDataSignParam. verifyPdf and verifyData return nothing and may throw.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.SealDataParam;
import cn.com.ixvolio.entity.param.SealDataSignParam;
import cn.com.ixvolio.entity.param.SealSignParam;
import cn.com.ixvolio.entity.param.SealV2Param;
import cn.com.ixvolio.entity.param.VerifyDataParam;
import cn.com.ixvolio.entity.param.VerifyPdfParam;
import cn.com.ixvolio.entity.vo.OfdSealVo;
import cn.com.ixvolio.entity.vo.SealToSignVo;

public interface ISealV2Service {

    SealToSignVo createToSignData(SealV2Param sealV2Param) throws Exception;


    SealToSignVo createToSignDataForLXT(SealV2Param sealV2Param) throws Exception;


    int seal(SealSignParam sealSignParam) throws Exception;

    void verifyPdf(VerifyPdfParam verifyPdfParam) throws Exception;


    OfdSealVo createToSignData(SealDataParam sealDataParam) throws Exception;


    String sealData(SealDataSignParam signParam) throws Exception;


    void verifyData(VerifyDataParam verifyDataParam) throws Exception;
}
