/*
 * Produces lowercase hex MD5 digests through commons-codec, either of a single string or of an id,
 * type and password joined together.
 */
package com.syletro.core.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5Utils {


    /**
     * md5方法工具类
     *
     * @param password
     * @return
     */
    public static String changeMd5(String password) {

        return DigestUtils.md5Hex(password);

    }

    public static String changeMd5(Integer userId, Integer userType, String password) {

        // Example: userId 5, userType 2 and password "abc" hash the string "5-2-abc"; a null
        // number appears as "null".
        return DigestUtils.md5Hex(userId + "-" + userType + "-" + password);

    }


}
