/*
 * Categories for the OperateLog annotation; the controllers here tag every endpoint SYSTEM.
 */
package cn.com.ixvolio.entity.common;

public enum OperateLogType {

    OTHER,
    ADMIN,
    STAMP,
    PROJECT,
    SYSTEM,
    USER

}
