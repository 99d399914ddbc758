/*
 * Guards requests by requiring an x-auth-token header that is present, unexpired and carries a
 * user id. On success the id is bound through ThreadLocalUtil for later use, for example by
 * OperateLogAspect when it resolves the operator.
 */
package cn.com.ixvolio.config;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.util.JwtUtils;
import cn.com.ixvolio.util.ThreadLocalUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.util.TextUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AuthInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        String token = request.getHeader("x-auth-token");
        StringBuilder builder = new StringBuilder();
        boolean check = checkToken(token, builder);
        // A rejected request gets a 403 with a JSON Result.error body holding the reason, and
        // returning false stops the handler from running.
        if (!check) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            response.setContentType("application/json; charset=utf-8");
            response.getWriter().print(new ObjectMapper().writeValueAsString(Result.error(builder.toString())));
        }
        return check;
    }

    private boolean checkToken(String token, StringBuilder builder) throws Exception {
        if (TextUtils.isEmpty(token)) {
            builder.append("身份验证失败,无效的请求");
            return false;
        }
        // Expiry is checked before the id is read, so an expired token reports expiry even when it
        // still holds an id.
        boolean isExpired = JwtUtils.isTokenExpired(token);
        if (isExpired) {
            builder.append("身份令牌已过期，请重新登录");
            return false;
        }
        Integer id = JwtUtils.getUserId(token);
        if (id == null) {
            builder.append("身份令牌无效");
            return false;
        }
        ThreadLocalUtil.getInstance().bind(id);
        return true;
    }


}
