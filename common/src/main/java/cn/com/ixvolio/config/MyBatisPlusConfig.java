/*
 * Enables annotation-driven transactions and registers the MyBatis-Plus pagination plugin, which
 * turns queries given a Page argument, as in the controllers' list endpoints, into paged ones.
 */
package cn.com.ixvolio.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * <p>
 * mybatis-plus 配置
 * </p>
 *
 */
@EnableTransactionManagement
@Configuration
public class MyBatisPlusConfig {

    /**
     * 分页插件
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        // Created with default settings, so no dialect or page-size limit is set here.
        return new PaginationInterceptor();
    }
}
