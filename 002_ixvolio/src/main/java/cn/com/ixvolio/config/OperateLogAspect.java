/*
 * Writes an audit Log row after any controller method marked with OperateLog returns or throws.
 * Both advice methods pass a numeric result, the annotation and a message to record. record reads
 * the current HTTP request from RequestContextHolder for the method, URI and client IP. It reads
 * the operator from the thread-local user id, then inserts the row through the log service. It
 * therefore has to run on a thread bound to a servlet request.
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
   * A null return, or one that is not a Result, is recorded with code 0 and an empty message. A
   * Result passes its own code and msg.
   */
  @AfterReturning(pointcut = "within(cn.com.ixvolio.controller..*) && @annotation(logAnnotation)", returning = "result")
  public void logRecord(JoinPoint joinPoint, Object result, OperateLog logAnnotation) {
    if (result == null) {
      record(0, joinPoint, logAnnotation, "");
    } else if (result instanceof Result) {
      Result res = (Result) result;
      record(res.getCode(), joinPoint, logAnnotation, res.getMsg());
    } else {
      record(0, joinPoint, logAnnotation, "");
    }
  }

  /**
   * The advice binds only thrown Exception instances, so Errors write no row. The exception
   * message, which can be null, becomes the msg.
   */
  @AfterThrowing(pointcut = "within(cn.com.ixvolio.controller..*) && @annotation(logAnnotation)", throwing = "ex")
  public void throwing(JoinPoint joinPoint, OperateLog logAnnotation, Exception ex) {
    record(-1, joinPoint, logAnnotation, ex.getMessage());
  }

  public void record(int result, JoinPoint joinPoint, OperateLog logAnnotation, String error) {
    HttpServletRequest servletRequest = getHttpServletRequest();
    Log operationLog = new Log();
    // Only 0 is stored as success. Any other value, such as -1 from a throw or a nonzero Result
    // code, is stored as failure.
    operationLog.setResult(result == 0 ? "成功" : "失败");
    operationLog.setOperation(logAnnotation.operation());
    // The enum ordinal is stored, so reordering the OperateLogType constants changes the meaning
    // of rows already saved.
    operationLog.setType(logAnnotation.type().ordinal());
    operationLog.setTarget(
        servletRequest.getMethod() + ":" + servletRequest.getRequestURI());
    operationLog.setIp(getIP());
    operationLog.setMsg(error);
    Admin admin = getLoginAdmin();
    if (admin != null) {
      operationLog.setOperateBy(admin.getId());
      operationLog.setOperateByName(admin.getNickName());
    }
    logService.insert(operationLog);
  }

  private String getIP() {
    // When present, the header is stored whole, even if it holds a comma-separated chain. Only
    // when it is absent is the socket's remote address used.
    String ipAddress = getHttpServletRequest().getHeader("X-FORWARDED-FOR");
    if (ipAddress == null) {
      ipAddress = getHttpServletRequest().getRemoteAddr();
    }
    return ipAddress;
  }

  private HttpServletRequest getHttpServletRequest() {
    // getRequestAttributes returns null when no request is bound to the thread, and the cast and
    // getRequest then fail.
    RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
    ServletRequestAttributes servletRequestAttributes =
        (ServletRequestAttributes) requestAttributes;
    return servletRequestAttributes.getRequest();
  }

  private Admin getLoginAdmin() {
    // With no user id on the thread, no lookup is made and the operator fields of the row stay
    // unset.
    Integer adminId = ThreadLocalUtil.getInstance().getUserId();
    if (adminId != null) {
      return adminService.selectById(adminId);
    }

    return null;
  }
}
