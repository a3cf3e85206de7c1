/*
 * Builds a request signature as the lowercase MD5 hex of timestamp, idInfo and token.
 */
package com.syletro.core.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 字符串签名工具类
 */
public class SignUtils {


    public static String createSign(String timestamp, String idInfo, String token) {
        StringBuilder code = new StringBuilder();
        // The three parts are joined in this order with no separator, so any signer must use the
        // same order.
        code.append(timestamp);
        code.append(idInfo);
        code.append(token);
        return DigestUtils.md5Hex(code.toString()).toLowerCase();
    }

}
