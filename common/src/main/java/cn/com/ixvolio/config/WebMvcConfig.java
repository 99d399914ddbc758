package cn.com.ixvolio.config;

import cn.com.ixvolio.util.ThreadLocalUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Every path needs a token but the bootstrap, init and login paths and the signed /api. The admin
 * bound to the thread is cleared when each request ends, as worker threads serve later requests.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
                ThreadLocalUtil.getInstance().clear();
            }
        });
        registry.addInterceptor(new AuthInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/admin/exists", "/admin/isinit", "/admin/challengeCode",
                        "/admin/init", "/admin/login", "/api/**", "/error");
    }
}
