/*
 * Declares inserting, updating, deleting by app id and fetching the AppContact tied to an app id.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.AppContact;

public interface IAppContactService {

    int insert(AppContact appContact);


    int update(AppContact appContact);

    int deleteByAppId(int appId);


    AppContact getAppContactByAppId(int appId);
}
