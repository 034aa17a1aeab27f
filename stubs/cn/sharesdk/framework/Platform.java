// Stand-in for a share SDK platform: authorize completes; share completes when there is text or an
// image and gives onError for an empty share.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Completes at once with an empty result; the real platform first takes the user through
     * authorization before calling back.
     */
    public void authorize() {
        listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    public void share(ShareParams params) {
        if (TextUtils.isEmpty(params.text) && TextUtils.isEmpty(params.imagePath))
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        else
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private String text;
        private String imagePath;

        public void setText(String text) { this.text = text; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    }
}
