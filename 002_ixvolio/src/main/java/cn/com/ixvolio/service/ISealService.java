/*
 * Declares generating a code string from GenQcodeParam, returning stamped source bytes for a
 * GetPdfParam, and producing a stamp Result; each call may throw.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.GenQcodeParam;
import cn.com.ixvolio.entity.param.GetPdfParam;
import cn.com.ixvolio.entity.param.SimpParam;

public interface ISealService {


    String genQcode(GenQcodeParam qcodeParam) throws Exception;


    byte[] getStampedSource(GetPdfParam pdfParam) throws Exception;

    Result getStamp(SimpParam simpParam) throws Exception;
}
