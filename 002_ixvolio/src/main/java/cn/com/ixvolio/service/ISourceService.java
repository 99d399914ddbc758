/*
 * Declares inserting, fetching by id and updating Source records.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.Source;

public interface ISourceService {

    int insert(Source source);

    Source getById(int id);
    int update(Source source);
}
