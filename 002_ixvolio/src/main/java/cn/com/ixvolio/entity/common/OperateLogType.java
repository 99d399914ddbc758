package cn.com.ixvolio.entity.common;

/**
 * Tells operations done in the system apart from those made through the API.
 */
public enum OperateLogType {
    SYSTEM, // 系统操作
    API     // 接口操作
}
