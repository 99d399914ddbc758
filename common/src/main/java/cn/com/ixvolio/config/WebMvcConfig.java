package cn.com.ixvolio.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Every path needs a token but the bootstrap, init and login paths and the signed /api.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new AuthInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/admin/exists", "/admin/isinit", "/admin/challengeCode",
                        "/admin/init", "/admin/login", "/api/**", "/error");
    }
}
