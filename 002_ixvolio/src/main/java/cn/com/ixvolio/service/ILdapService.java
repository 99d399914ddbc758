/*
 * Declares reading the stored Ldap record and inserting or updating it.
 */
package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.pojo.Ldap;

public interface ILdapService {


    Ldap get();

    int insertOrUpdate(Ldap ldap) throws Exception;
}
