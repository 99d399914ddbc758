/*
 * Declares reading the stored Crl and inserting or updating it from an upload.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.UploadCrlParam;
import cn.com.ixvolio.entity.pojo.Crl;

public interface ICrlService {


    Crl get();

    int insertOrUpdate(UploadCrlParam crlParam) throws Exception;
}
