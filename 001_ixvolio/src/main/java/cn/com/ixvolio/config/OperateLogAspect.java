/*
 * Records one audit row for each controller method carrying OperateLog, after it returns or
 * throws. Both advices funnel into record, which reads the current HTTP request, the annotation
 * and the admin id bound to the thread by AuthInterceptor. It then inserts a single Log through
 * the log service.
 */
package cn.com.ixvolio.config;

import cn.com.ixvolio.annotation.OperateLog;
import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.pojo.Admin;
import cn.com.ixvolio.entity.pojo.Log;
import cn.com.ixvolio.service.IAdminService;
import cn.com.ixvolio.service.ILogService;
import cn.com.ixvolio.util.ThreadLocalUtil;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class OperateLogAspect {

    @Autowired
    private ILogService logService;
    @Autowired
    private IAdminService adminService;

    @Pointcut("@annotation(cn.com.ixvolio.annotation.OperateLog)")
    public void logAspect() {
    }

    /**
     * Matches only methods under the controller package; the returned value is cast to Result, and
     * a null return is logged as code 0 with an empty message.
     */
    @AfterReturning(pointcut = "within(cn.com.ixvolio.controller..*) && @annotation(logAnnotation)", returning = "result")
    public void logRecord(JoinPoint joinPoint, Object result, OperateLog logAnnotation) {
        if (result == null) {
            record(0, joinPoint, logAnnotation, "");

        } else {
            Result res = (Result) result;
            record(res.getCode(), joinPoint, logAnnotation, res.getMsg());
        }
    }

    /**
     * Reached only when the exception escapes the controller; endpoints that catch and return
     * Result.error land in logRecord instead, and the message here can be null.
     */
    @AfterThrowing(pointcut = "within(cn.com.ixvolio.controller..*) && @annotation(logAnnotation)", throwing = "ex")
    public void throwing(JoinPoint joinPoint, OperateLog logAnnotation, Exception ex) {
        record(-1, joinPoint, logAnnotation, ex.getMessage());
    }

    public void record(int result, JoinPoint joinPoint, OperateLog logAnnotation, String error) {
        HttpServletRequest servletRequest = getHttpServletRequest();
        Log operationLog = new Log();
        // Code 0 is stored as success and any other code, including the -1 passed by throwing, as
        // failure.
        operationLog.setResult(result == 0 ? "成功" : "失败");
        operationLog.setOperation(logAnnotation.operation());
        // The enum's ordinal is stored, so reordering OperateLogType constants changes the meaning
        // of rows already saved.
        operationLog.setType(logAnnotation.type().ordinal());
        operationLog.setTarget(servletRequest.getMethod() + ":" + servletRequest.getRequestURI());
        operationLog.setIp(getIP());
        operationLog.setMsg(error);
        Admin admin = getLoginAdmin();
        if (admin != null) {
            operationLog.setOperateBy(admin.getId());
            operationLog.setOperateByName(admin.getName());
        }
        logService.insert(operationLog);
    }

    private String getIP() {
        // The forwarded header is taken as sent, so it can hold a comma-separated chain; the
        // socket address is used only when the header is absent.
        String ipAddress = getHttpServletRequest().getHeader("X-FORWARDED-FOR");
        if (ipAddress == null) {
            ipAddress = getHttpServletRequest().getRemoteAddr();
        }
        return ipAddress;
    }

    /**
     * Works only on a thread with request attributes bound, as during a Spring MVC request.
     */
    private HttpServletRequest getHttpServletRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) requestAttributes;
        return servletRequestAttributes.getRequest();
    }

    private Admin getLoginAdmin() {
        // When no id is bound on this thread, the operator fields of the log stay unset.
        Integer adminId = ThreadLocalUtil.getInstance().getUserId();
        if (adminId != null) {
            return adminService.selectById(adminId);
        }
        return null;
    }
}
