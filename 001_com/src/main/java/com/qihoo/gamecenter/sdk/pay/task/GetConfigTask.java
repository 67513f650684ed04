package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取配置信息
 */
public class GetConfigTask extends JsonRequestTask {
    public GetConfigTask(Context context, JsonRequestTask.Callback callback) {
        super(context, callback, true);
    }

    private native Map c(Context context, String... args);

    protected native ConfigResult a(JSONObject json);

    @Override
    protected String getUrl() {
        return "https://mgame.example/act/get_config.json";
    }

    /**
     * This returns null, unlike CouponExchangeTask, which builds its full signed URL here.
     */
    @Override
    protected String getRequestUrl(Context context, String... args) {
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return a(object);
    }

    @Override
    protected Map b(Context context, String... args) {
        return c(context, args);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing GetConfigTask. The
     * fields are private with no setters, so only code inside GetConfigTask can fill them.
     */
    public class ChannelInfo {
        private String name, icon, url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * This is also a non-static inner class, with read-only fields that only GetConfigTask can
     * assign.
     */
    public class ConfigEntry {
        private String title, subtitle, content, link;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * code starts at 0, so a result whose code was never assigned reports success. ConfirmResult
     * and the bankpay results start at -1 instead.
     */
    public static class ConfigResult {
        private int code;
        private String token, message, url, appName, iconUrl, packageName, versionName;
        private String downloadUrl;
        private ConfigEntry[] entries;
        private ChannelInfo[] channels;

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * This is the only setter, letting callers replace the parsed URL after parsing.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public ChannelInfo[] getChannels() {
            return channels;
        }

        public ConfigEntry[] getEntries() {
            return entries;
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }
}
