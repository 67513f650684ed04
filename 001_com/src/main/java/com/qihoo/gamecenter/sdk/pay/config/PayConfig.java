package com.qihoo.gamecenter.sdk.pay.config;

import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.util.LogUtils;

import org.json.JSONObject;

/**
 * 支付配置相关参数。
 */
public class PayConfig {
    /**
     * These are process-wide static settings. No setter checks ranges, so zero or negative values
     * are stored as given.
     */
    private static boolean enabled = true;
    private static int timeout = 20000;     //网络超时时间,默认20秒
    private static int pollCount = 0;       //轮询次数
    private static boolean silent = false;
    private static boolean debug = false;   //是否开启调试
    /**
     * This is read once when the class loads. Later changes to LogUtils.debug are not reflected
     * here.
     */
    private static boolean logEnabled = LogUtils.debug;//是否开启log
    private static boolean testing = false; //是否需要访问测试环境
    private static int retryCount = 0;      //重试次数
    private static int payPwdSwitch = 0;    //支付密码开关
    private static int qcoinPwdSwitch = 0;  //360币密码开关

    /**
     * 网络连接超时时间
     * @param milliseconds 单位是毫秒
     */
    public static void setTimeout(int milliseconds) {
        timeout = milliseconds;
    }

    /**
     * 轮询次数
     * @param count 轮询次数
     */
    public static void setPollCount(int count) {
        // This is stored but has no getter in this class.
        pollCount = count;
    }

    /**
     * Takes the settings from a JSON config text whose keys are the field names; absent keys
     * (or text that is not JSON) leave a setting as it is.
     */
    public static void setFromJson(String value) {
        JSONObject json = JsonUtil.parse(value);
        if (json != null) {
            enabled = json.optBoolean("enabled", enabled);
            timeout = json.optInt("timeout", timeout);
            pollCount = json.optInt("pollCount", pollCount);
            silent = json.optBoolean("silent", silent);
            debug = json.optBoolean("debug", debug);
            logEnabled = json.optBoolean("logEnabled", logEnabled);
            testing = json.optBoolean("testing", testing);
            retryCount = json.optInt("retryCount", retryCount);
        }
    }

    /**
     * SDK正式、测试环境的接口切换
     *
     * @param flag true：测试环境
     */
    public static void setTesting(boolean flag) {
        testing = flag;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static void setPayPwdSwitch(int value) {
        payPwdSwitch = value;
    }

    public static void setQcoinPwdSwitch(int value) {
        qcoinPwdSwitch = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static boolean isSilent() {
        return silent;
    }

    public static boolean isTesting() {
        return testing;
    }

    public static int getRetryCount() {
        return retryCount;
    }
}
