/*
 * Fetches a config bundle by POST. getPostParams passes the app key, token and type from the args.
 * parseJson turns the answer into a ConfigResult that holds top-level app fields, an entries list
 * and a channels list. Both arrays are always created, empty when their key is absent, so callers
 * can loop over them without a null check. ConfigEntry and ChannelInfo are inner classes that only
 * parseResult creates here.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取配置信息
 */
public class GetConfigTask extends JsonRequestTask {
    public GetConfigTask(Context context, JsonRequestTask.Callback callback) {
        super(context, callback, true);
    }

    /**
     * Args are, in order, the app key, the user token and the config type.
     */
    private Map configParams(Context context, String... args) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", getArg(0, args));
        params.put("token", getArg(1, args));
        params.put("type", getArg(2, args));
        return params;
    }

    protected ConfigResult parseResult(JSONObject json) {
        ConfigResult result = new ConfigResult();
        // No default is given, so an answer without error_code reads as 0 and isSuccess returns
        // true.
        result.code = json.optInt("error_code");
        result.message = json.optString("error");
        result.token = json.optString("token");
        result.url = json.optString("url");
        result.appName = json.optString("app_name");
        result.iconUrl = json.optString("icon_url");
        result.packageName = json.optString("package_name");
        result.versionName = json.optString("version_name");
        result.downloadUrl = json.optString("download_url");
        JSONArray list = json.optJSONArray("entries");
        // The array length follows the JSON array, e.g. three items give three entries; a missing
        // or non-array "entries" gives length 0.
        result.entries = new ConfigEntry[list == null ? 0 : list.length()];
        for (int i = 0; i < result.entries.length; i++) {
            JSONObject item = list.optJSONObject(i);
            // Every slot gets an object even when the item is not a JSON object; such an entry
            // keeps all its fields null.
            ConfigEntry entry = result.entries[i] = new ConfigEntry();
            if (item != null) {
                entry.title = item.optString("title");
                entry.subtitle = item.optString("subtitle");
                entry.content = item.optString("content");
                entry.link = item.optString("link");
            }
        }
        // list is reused for "channels" with the same rules, so no slot in channels is ever null
        // either.
        list = json.optJSONArray("channels");
        result.channels = new ChannelInfo[list == null ? 0 : list.length()];
        for (int i = 0; i < result.channels.length; i++) {
            JSONObject item = list.optJSONObject(i);
            ChannelInfo channel = result.channels[i] = new ChannelInfo();
            if (item != null) {
                channel.name = item.optString("name");
                channel.icon = item.optString("icon");
                channel.url = item.optString("url");
            }
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return "https://mgame.example/act/get_config.json";
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        // No query URL; the request data is sent only through the post parameters.
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected Map getPostParams(Context context, String... args) {
        return configParams(context, args);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * Non-static, so each instance is tied to the GetConfigTask whose parseResult created it; the
     * same holds for ConfigEntry.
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
         * The only setter, which lets a caller replace the url read from the answer.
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
