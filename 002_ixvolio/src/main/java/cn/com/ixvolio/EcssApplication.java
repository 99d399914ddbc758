/*
 * Boots the Spring application with MyBatis mapper interfaces scanned from the entity mapper
 * package. It starts either from main with an embedded server or as a war in an external servlet
 * container, where configure names this same class as the source.
 */
package cn.com.ixvolio;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * ECSS server
 */
@SpringBootApplication
@MapperScan("cn.com.ixvolio.entity.mapper")
public class EcssApplication  extends SpringBootServletInitializer {

  public static void main(String[] args) {
    SpringApplication.run(EcssApplication.class, args);
  }

  /**
   * for deployment as a war in an external servlet container
   */
  @Override
  protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
    return builder.sources(EcssApplication.class);
  }
}
