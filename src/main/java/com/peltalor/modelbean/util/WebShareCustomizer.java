/*
 * ShareSDK callback for a single web share. It keeps that share's title and summary and rewrites
 * the text or title for specific platform ids, leaving custom platforms alone.
 */
package com.peltalor.modelbean.util;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

class WebShareCustomizer implements ShareContentCustomizeCallback {
    final String title;
    final String summary;
    final ShareManager owner;

    WebShareCustomizer(ShareManager owner, String title, String summary) {
        this.owner = owner;
        this.title = title;
        this.summary = summary;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (!(platform instanceof CustomPlatform)) {
            // The URL is read from the owner at share time, so it is the one set by the latest
            // shareWeb. Ids 1 and 19 get "title : summary, URL"; for example, Casting and Need 3
            // give "Casting : Need 3, URL". Id 23 gets "title : summary" as its title.
            int id = ShareSDK.platformNameToId(platform.getName());
            switch (id) {
                case 1:
                    paramsToShare.setText(title + " : " + summary + ", " + owner.webShareUrl);
                    break;
                case 19:
                    paramsToShare.setText(title + " : " + summary + ", " + owner.webShareUrl);
                    break;
                case 23:
                    paramsToShare.setTitle(title + " : " + summary);
                    break;
            }
        }
    }
}
