/*
 * Holds a query request with a certificate, stamp id and paging values, and requires a non-empty
 * certificate after the inherited checks. main shows the client flow: it puts the parameters in a
 * sorted map, signs them with ParamsSignUtils.clientSign, then adds the result under "sign".
 */
package cn.com.ixvolio.entity.param;

import cn.com.ixvolio.util.ParamsSignUtils;

import java.util.TreeMap;

import lombok.Data;
import org.springframework.util.StringUtils;

@Data
public class SimpParam extends BaseVerifyFrom {

    private String crt;

    private String stampId;

    private Long size;

    private Long current;

    private Integer gm;

    @Override
    protected void verifyParams() throws Exception {
        super.verifyParams();
        if (StringUtils.isEmpty(crt)) throw new Exception("证书不能为空");
    }

    public static void main(String[] args) throws Exception {
        String appSecret = "YOUR_APP_SECRET";
        String appKey = "YOUR_APP_KEY";
        String cert = "MIIC6zCCAlSgAwIBAgINAJ5tlz2ts5XTNQCJgTANBgkqhkiG9w0BAQsFADB5MQswCQYDVQQGEwJDTjEQMA4GA1UEBxMHSmlhbmdTdTESMBAGA1UEChMJU1lBTiBUZWNoMRAwDgYDVQQLEwdTdXBwb3J0MQ8wDQYDVQQDEwZURVNUQ0ExITAfBgNVBC0TGDEyOTE5NTgyMjVVNEQwMUI3RDE0NzlGQzAiGA8yMDE2MDcwNDE2MDAwMFoYDzIwMTkwNDI0MTYwMDAwWjBlMQswCQYDVQQGEwJDTjELMAkGA1UEKhMCUE0xDjAMBgNVBAoTBVNwYXJrMQ4wDAYDVQQLEwVTcGFyazEpMCcGA1UEAx4gntGfmWxfACAALQAgAFMAcABhAHIAa15zU/B7oXQGVFgwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALtITKe7qCnQXoRB03NGRQDvdvDQQPMuZrrCrWWGKG5LPRyaVbMaARJsRwOxPpwXzPhsrEuSN2C1wmbEnyiFLUVlE08uGvS98Gu1vYWfokG+7TlyRES3TwRsLvZWOCf67sd/p22F22fIAwoZQbVLnKMIZMwpGRC5wk3bm8i+5z7zAgMBAAGjgYYwgYMwCQYDVR0TBAIwADAdBgNVHQ4EFgQUevfVgqMRdwqGbTvjj8TaTGKavP0wKQYDVR0lBCIwIAYIKwYBBQUHAwIGCCsGAQUFBwMEBgorBgEEAYI3CgMEMB8GA1UdIwQYMBaAFD4pkAnZzjs2p40h/JpErSWetk11MAsGA1UdDwQEAwIE8DANBgkqhkiG9w0BAQsFAAOBgQA+pzJ3wrl86vTqfxuDqflbCaS36rv/JvKybzKG0tjpENxYyU1iEoME4ohkqG1bugVa7G/wfvDWtKWXV8rk3xfeTAa3ybGWHiWfYFK2PYC+vkdh25s9OxafjMMwJ1ALr2NUwJjZdjARUerBEqyqzFIJkB5jzie4M1a65SXldvtobg==";
        // TreeMap iterates keys in ascending order, here appKey, crt, stampId, whatever the
        // insertion order.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("appKey", appKey);
        param.put("crt", cert);
        param.put("stampId", "bc2a1ac441e24532a6d04d6fd382514f");
        String sign = ParamsSignUtils.clientSign(appSecret, param);
        // The signature is computed before this key is added, so it does not cover itself. Once it
        // is added, the printed order becomes appKey, crt, sign, stampId.
        param.put("sign", sign);
        System.out.println(param);
    }

}
