/*
 * Persists the SVS address as ip and port entries in the properties file named by svs.config-path,
 * and asks that address to check certificates. add rewrites the file, and getById reads it back or
 * returns null while no file exists. verify goes through getById, so it throws until an address
 * has been added.
 */
package cn.com.ixvolio.service.impl;

import cn.com.ixvolio.entity.Result;
import cn.com.ixvolio.entity.param.SvsConfigParam;
import cn.com.ixvolio.entity.vo.SvsConfigVo;
import cn.com.ixvolio.service.ISvsConfigService;
import cn.com.ixvolio.util.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Properties;

import org.apache.http.util.TextUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Keeps the SVS(签名验证服务) address in a properties file and has the SVS check certificates.
 */
@Service
public class SvsConfigServiceImpl implements ISvsConfigService {

    /**
     * Path of the properties file; the file need not exist before the first add.
     */
    @Value("${svs.config-path}")
    private String configPath;

    @Override
    public Result add(SvsConfigParam param) throws IOException {
        if (TextUtils.isEmpty(param.getIp()) || param.getPort() == null) {
            return Result.error("SVS地址不能为空");
        }
        Properties properties = new Properties();
        properties.setProperty("ip", param.getIp());
        properties.setProperty("port", param.getPort().toString());
        // Each save replaces the whole file, so only the latest address is kept.
        try (OutputStream out = new FileOutputStream(configPath)) {
            properties.store(out, "SVS");
        }
        return Result.success();
    }

    /**
     * @return the SVS address, or null before one is set
     */
    @Override
    public SvsConfigVo getById() throws IOException {
        if (!new File(configPath).exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(configPath)) {
            properties.load(in);
        }
        SvsConfigVo vo = new SvsConfigVo();
        vo.setIp(properties.getProperty("ip"));
        vo.setPort(Integer.valueOf(properties.getProperty("port")));
        return vo;
    }

    /**
     * Throws the SVS's message when it refuses the certificate.
     */
    @Override
    public void verify(String cert) throws Exception {
        SvsConfigVo config = getById();
        if (config == null) {
            throw new Exception("SVS未配置");
        }
        ObjectMapper mapper = new ObjectMapper();
        // The body is a one-key JSON object holding the certificate under crt, posted to
        // /svs/verify at the stored host and port.
        String json = mapper.writeValueAsString(Collections.singletonMap("crt", cert));
        String url = "http://" + config.getIp() + ":" + config.getPort() + "/svs/verify";
        Result result = mapper.readValue(OkHttpUtils.getInstances().postJSON(url, json), Result.class);
        // Any non-zero code counts as a refusal, and the SVS message becomes the exception text.
        if (result.getCode() != 0) {
            throw new Exception(result.getMsg());
        }
    }
}
