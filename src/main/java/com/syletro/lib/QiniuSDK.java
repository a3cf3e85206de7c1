/*
 * Wraps the Qiniu Java SDK for a single bucket: it issues upload tokens, checks upload callbacks,
 * and lists, renames and deletes files. Every method builds a fresh Auth from the access key and
 * secret key. Bucket operations also build a BucketManager over the shared zone0 Configuration.
 * The callbackUrl and body type written into callback tokens are the same ones validCallback
 * checks against, so both sides must agree.
 */
package com.syletro.lib;

import com.qiniu.common.QiniuException;
import com.qiniu.common.Zone;
import com.qiniu.storage.BucketManager;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.model.FileInfo;
import com.qiniu.util.Auth;
import com.qiniu.util.StringMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 七牛云存储
 */
public class QiniuSDK {

    private static final Logger logger = LoggerFactory.getLogger(QiniuSDK.class);

    private String accessKey;
    private String secretKey;
    private String bucket;

    /**
     * Filled by Spring field injection after construction, so it is null until the instance is
     * processed as a bean.
     */
    @Value("${qiniu.callbackUrl}")
    private String callbackUrl;

    //fileUpToken 回调类型 json
    private static final String callbackBodyType = "application/json";

    //上传类
    Configuration cfg = new Configuration(Zone.zone0());


    public QiniuSDK(String accessKey, String secretKey, String bucket) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucket = bucket;
    }


    /**
     * 仅仅 uploadToken
     *
     * @return
     */
    public String simpleUploadToken() {
        Auth auth = Auth.create(accessKey, secretKey);
        // This token names only the bucket, so it carries no callback policy and no key
        // restriction.
        String upToken = auth.uploadToken(bucket);
        logger.debug("QiniuSDK uploadToken:" + upToken);
        return upToken;
    }


    /**
     * 生成带回调的 uploadToken
     *
     * @param fileName 生成上传凭证图片名
     * @return
     */
    public String uploadToken(String fileName) {
        Auth auth = Auth.create(accessKey, secretKey);
        // 请求包含由业务服务器指定Content-Type 回调数据类型
        StringMap putPolicy = new StringMap();
        putPolicy.put("callbackUrl", callbackUrl);
        // Qiniu replaces the $(...) variables when it sends the callback. fsize is unquoted, so it
        // arrives as a JSON number.
        putPolicy.put("callbackBody", "{\"key\":\"$(key)\",\"hash\":\"$(etag)\",\"bucket\":\"$(bucket)\",\"mimeType\":\"$(mimeType)\",\"fsize\":$(fsize)}");
        putPolicy.put("callbackBodyType", callbackBodyType);

        // 设置过期时间 一小时有效
        long expireSeconds = 3600;
        // Passing fileName limits the token to that key, and it is valid for 3600 seconds.
        String upToken = auth.uploadToken(bucket, fileName, expireSeconds, putPolicy);
        logger.debug("QiniuSDK simpleUploadToken:" + upToken);
        return upToken;
    }


    /**
     * 验证回调是否来自七牛云
     *
     * @param callbackAuthHeader
     * @param callbackBody
     * @return
     */
    public Boolean validCallback(String callbackAuthHeader, byte[] callbackBody) {
        Auth auth = Auth.create(accessKey, secretKey);
        // The signature is recomputed from the same callbackUrl and callbackBodyType that
        // uploadToken put in the policy, so changing either one breaks validation.
        return auth.isValidCallback(callbackAuthHeader, callbackUrl, callbackBody, callbackBodyType);
    }


    /**
     * 列举文件
     *
     * @param filePrefix 文件名前缀
     * @param limit 每次迭代的长度限制
     * @param delimiter 目录分隔符
     */
    public List<FileInfo> fileList(String filePrefix, int limit, String delimiter) {
        Auth auth = Auth.create(accessKey, secretKey);
        BucketManager bucketManager = new BucketManager(auth, cfg);
        //每次迭代的长度限制，最大1000，推荐值 1000
        if (limit < 1 || limit > 1000) {
            limit = 1000;
        }

        List<FileInfo> fileInfoList = new ArrayList<>();
        //列举空间文件列表
        BucketManager.FileListIterator fileListIterator = bucketManager.createFileListIterator(bucket, filePrefix, limit, delimiter);
        while (fileListIterator.hasNext()) {
            //处理获取的file list结果
            FileInfo[] items = fileListIterator.next();
            // A null batch is skipped and adds nothing to the result.
            if (items == null) {
                continue;
            }
            for (FileInfo item : items) {

                logger.debug("===============================================");
                logger.debug("qiniu:");
                logger.debug("key: {}", item.key);
                logger.debug("hash: {}", item.hash);
                logger.debug("fsize: {}", item.fsize);
                logger.debug("mimeType: {}", item.mimeType);
                logger.debug("putTime: {}", item.putTime);
                logger.debug("endUser: {}", item.endUser);
                logger.debug("===============================================");
            }
            // Every batch is collected into one in-memory list, so the result holds the whole
            // listing for the prefix.
            fileInfoList.addAll(Arrays.asList(items));
        }

        return fileInfoList;
    }


    /**
     * 文件重命名
     *
     * @param oldName
     * @param newName
     * @return
     */
    public boolean moveAndRename(String oldName, String newName) {
        Auth auth = Auth.create(accessKey, secretKey);
        BucketManager bucketManager = new BucketManager(auth, cfg);
        try {
            // Moving to the same bucket under newName acts as a rename. A QiniuException is logged
            // and reported as false.
            bucketManager.move(bucket, oldName, bucket, newName);
            return true;
        } catch (QiniuException ex) {
            //如果遇到异常，说明移动失败
            logger.error("{}", ex.code());
            logger.error("{}", ex.response.toString());
        }
        return false;
    }


    /**
     * 删除 Bucket 的文件
     *
     * @param key 文件key
     * @return 删除成功 true or false
     */
    public boolean deleteFile(String key) {
        Auth auth = Auth.create(accessKey, secretKey);
        BucketManager bucketManager = new BucketManager(auth, cfg);
        try {
            // A QiniuException is logged and returned as false, so callers only see success or
            // failure.
            bucketManager.delete(bucket, key);
            return true;
        } catch (QiniuException ex) {
            //如果遇到异常，说明删除失败
            logger.error("{}", ex.code());
            logger.error("{}", ex.response.toString());
            return false;
        }
    }


}
