/*
 * Declares inserting an OfdSeal and fetching one by id.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.OfdSeal;

public interface IOfdSealService {


    int insert(OfdSeal ofdSeal);


    OfdSeal selectById(int id);
}
