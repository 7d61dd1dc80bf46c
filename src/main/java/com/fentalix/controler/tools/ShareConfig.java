/*
 * Reads the about screen's share texts and install version from string resources. Each getter
 * passes a fixed resource name to get, which looks the name up through ResourceLookup on every
 * call instead of caching it.
 */
package com.fentalix.controler.tools;

import android.content.Context;

import com.fentalix.tool.ResourceLookup;

/**
 * 关于界面的分享配置，从应用的字符串资源读取
 */
public final class ShareConfig {

    private final Context context;

    /**
     * Package-private, so code outside this package obtains an instance through
     * WallpaperTool.getShareConfig.
     */
    ShareConfig(Context context) {
        this.context = context;
    }

    /**
     * Resolves the resource id by name, then the text for the context's current configuration.
     */
    private String get(String name) {
        return context.getString(ResourceLookup.getStringId(context, name));
    }

    public String getShareText() {
        return get("share_text");
    }

    public String getMicroChannelText() {
        return get("share_micro_channel_text");
    }

    /** @return 安装包的版本，比上次点击时新就显示新标记 */
    public String getInstallVersion() {
        return get("share_install_version");
    }

    public String getInstallApkText() {
        return get("share_install_apk_text");
    }

    public String getEvaluateText() {
        return get("share_evaluate_text");
    }

    public String getBluetoothText() {
        return get("share_bluetooth_text");
    }

    public String getAttentionText() {
        return get("share_attention_text");
    }

    public String getMicrologText() {
        return get("share_microlog_text");
    }

    public String getMicrologValue() {
        return get("share_microlog_value");
    }

}
