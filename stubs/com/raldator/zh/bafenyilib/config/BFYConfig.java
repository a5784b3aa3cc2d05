// Stand-in for the maker's SDK (com.raldator.zh.bafenyilib): BFYConfig, the remote configuration.
// Remote parameters come from the public otherParams map (empty unless a test fills it); version
// values are the app's own version code.
package com.raldator.zh.bafenyilib.config;

import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class BFYConfig {
    /** Remote "other params"; empty by default. */
    public static final Map<String, String> otherParams = new HashMap<>();

    private BFYConfig() {
    }

    public static String getOtherParamsForKey(String key, String def) {
        String value = otherParams.get(key);
        return value != null ? value : def;
    }

    public static String getAppVersionCode() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    /** No server: the latest version is the installed one. */
    public static String getUpdateVersion() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    public static String getAdServer() {
        return "";
    }
}
