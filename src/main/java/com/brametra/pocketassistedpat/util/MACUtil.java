/*
 * Builds an HMAC-SHA1 signature over a fixed query string, keyed by the ticket argument, and
 * returns it as 40 lowercase hex characters.
 */
package com.brametra.pocketassistedpat.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 短信验证码请求的签名（appSign）：以应用密钥为 key，对按参数名排序的
 * "appId=..&mobile=..&noncestr=..&timestamp=.." 做 HmacSHA1，结果为小写十六进制。
 */
public class MACUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String sign(String appId, String ticket, String mobile, String timestamp, String nonce) {
        // Keys appear in alphabetical order and values are inserted raw with no URL encoding, so
        // the signed string must match byte for byte.
        String content = "appId=" + appId + "&mobile=" + mobile + "&noncestr=" + nonce + "&timestamp=" + timestamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ticket.getBytes(UTF_8), "HmacSHA1"));
            byte[] bytes = mac.doFinal(content.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0x0f drops sign extension, so a byte of -1 gives 'f','f'. Each of
                // the 20 MAC bytes yields two digits.
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
