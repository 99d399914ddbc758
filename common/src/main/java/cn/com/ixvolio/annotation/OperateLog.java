/*
 * Marks controller methods to be audited, supplying the operation name and the log category that
 * OperateLogAspect stores with each entry.
 */
package cn.com.ixvolio.annotation;

import cn.com.ixvolio.entity.common.OperateLogType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required for the aspect to bind the annotation instance when the method is
 * called.
 */
@Documented
@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperateLog {

    /**
     * 操作名称
     */
    String operation() default "系统日志";

    /**
     * 操作类型
     */
    OperateLogType type() default OperateLogType.SYSTEM;

}
