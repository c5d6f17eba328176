// Stand-in for the ShareSDK framework entry (cn.sharesdk.framework.ShareSDK), written from the app's calls:
// init, and the ids of the platforms the app treats apart (SinaWeibo 1, ShortMessage 19, WechatMoments 23).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** The platforms are the system's share targets here, so there is nothing to set up. */
    public static void initSDK(Context c) {
    }

    /** 0 for a platform the app does not single out. */
    public static int platformNameToId(String name) {
        if ("SinaWeibo".equals(name)) {
            return 1;
        } else if ("ShortMessage".equals(name)) {
            return 19;
        } else if ("WechatMoments".equals(name)) {
            return 23;
        }
        return 0;
    }
}
