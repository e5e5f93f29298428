// Stand-in for ShareSDK (cn.sharesdk.framework): hands out the share platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform of that name (the same one each time), null for a platform the app does not have. */
    public static synchronized Platform getPlatform(String name) {
        // Only WechatMoments is known here.
        if (!platforms.containsKey(name) && WechatMoments.NAME.equals(name)) {
            platforms.put(name, new WechatMoments());
        }
        return platforms.get(name);
    }
}
