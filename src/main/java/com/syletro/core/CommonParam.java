/*
 * Shared string constants: regular expressions for pulling share codes, titles and item ids out of
 * pasted text, key prefixes for cached entries, a JSON content type, and fixed message and
 * separator strings.
 */
package com.syletro.core;

/**
 * 常量公共参数
 * @ClassName: CommonParam
 */
public interface CommonParam {
	/**
	 * 淘宝口令关键字正则表达式
	 */
	public static final String TAOBAO_SHARE_KEY_REGEX = "￥[A-Za-z0-9]{11,}￥";
	/**
	 * 淘宝标题关键字正则表达式
	 */
	public static final String TAOBAO_TITLE_REGEX_1 = "[（(].{1,}[）)]";
	/**
	 * Second title pattern, for text inside square lenticular brackets. Like the first pattern it
	 * needs at least one character inside. It is greedy, so it spans from the first opening
	 * bracket to the last closing one.
	 */
	public static final String TAOBAO_TITLE_REGEX_2 = "【.{1,}】";
	/**
	 * 淘宝商品ID正则表达式
	 */
	public static final String TAOBAO_ID_REGEX = "&id=\\d{10,}&";
	

	/**
	 * COUPON前缀
	 */
	public static final String CACHE_COUPON_PREFIX = "COUPON_NUMIID_";
	
	/**
	 * TOKEN前缀
	 */
	public static final String TOKEN_PREFIX = "TOKEN_";
	
	/**
	 * WEIXIN_SESSION前缀
	 */
	public static final String WEIXIN_SESSION_PREFIX = "WX_SESSION_";
	/**
	 * Content-Type：application/json
	 */
	public static final String CONTENT_TYPE = "application/json;charset=UTF-8";

	/**
	 * 微信分享二维码前缀
	 */
	public static final String WX_QR_PREFIX = "SHARE-";
	
	/**
	 * 微信分享二维码失败提示信息
	 */
	public static final String WS_MSG_QR_FAIL_MSG = "对不起，您暂时不能获取分享二维码！！！";

	
	/**
	 * 信息过滤分隔符
	 */
	public static final String MESSAGE_FILTER_SYMBOL = "|";
	
	/**
	 * 券信息分隔符
	 */
	public static final String COUPON_INFO_SYMBOL = "减";
}
