// Stand-in for the Umeng social SDK's share image, which no registry serves: keeps the drawable
// or the image address it was made from.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
