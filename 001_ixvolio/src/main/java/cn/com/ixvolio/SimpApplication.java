/*
 * Boots the application either standalone through main or as a WAR in a servlet container, where
 * configure points the builder at this same class; mapper interfaces are registered from the
 * entity.mapper package.
 */
package cn.com.ixvolio;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@MapperScan("cn.com.ixvolio.entity.mapper")
@SpringBootApplication
public class SimpApplication extends SpringBootServletInitializer {

    public static void main(String[] args) {
        SpringApplication.run(SimpApplication.class, args);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return builder.sources(SimpApplication.class);
    }
}
