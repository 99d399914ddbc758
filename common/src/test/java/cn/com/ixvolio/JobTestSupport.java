package cn.com.ixvolio;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;

import cn.com.ixvolio.util.ParamsSignUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Calls a program's handlers as a client does, on a test database of its own.
 */
public abstract class JobTestSupport {
    protected static final ObjectMapper MAPPER = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    /** The x-auth-token sent with each call, when set. */
    protected String token;

    /**
     * Drops the test database, which the program creates again at its start, and returns its URL.
     */
    protected static String freshDatabase(String name) throws Exception {
        String server = "jdbc:mysql://localhost:3306/";
        try (Connection connection = DriverManager.getConnection(server, env("DB_USERNAME", "ixvolio"), env("DB_PASSWORD", "ixvolio"));
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + name);
        }
        return server + name + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8";
    }

    private static String env(String name, String value) {
        return System.getenv().getOrDefault(name, value);
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        if (token != null) {
            request.header("x-auth-token", token);
        }
        return MAPPER.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JsonNode get(String url) throws Exception {
        return call(MockMvcRequestBuilders.get(url));
    }

    protected JsonNode json(String method, String url, Object body) throws Exception {
        return call(MockMvcRequestBuilders.request(method, java.net.URI.create(url))
                .contentType(MediaType.APPLICATION_JSON).content(MAPPER.writeValueAsString(body)));
    }

    /**
     * A form post of the parameters and their sign, made with the secret as a client makes it.
     */
    protected JsonNode signedForm(String url, String appSecret, Map<String, Object> params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url);
        signed(appSecret, params).forEach((key, value) -> request.param(key, value.toString()));
        return call(request);
    }

    /**
     * The parameters with their sign, as a client sends them in JSON.
     */
    protected static Map<String, Object> signed(String appSecret, Map<String, Object> params) {
        TreeMap<String, String> values = new TreeMap<>();
        params.forEach((key, value) -> values.put(key, value.toString()));
        Map<String, Object> body = new TreeMap<>(params);
        body.put("sign", ParamsSignUtils.clientSign(appSecret, values));
        return body;
    }
}
