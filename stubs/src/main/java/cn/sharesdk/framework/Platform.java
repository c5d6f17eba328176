// Stand-in for a ShareSDK share platform (cn.sharesdk.framework.Platform): its name and the share
// parameters a content customizer may rewrite.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private String title;
        private String text;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
