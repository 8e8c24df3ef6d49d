// Stand-in for the Facebook SDK's ShareLinkContent; not the real SDK.
package com.facebook.share.model;

import android.net.Uri;
import android.util.Log;

public class ShareLinkContent {
    private static final String TAG = "ShareLinkContent";
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(String quote, Uri contentUrl) {
        this.quote = quote;
        this.contentUrl = contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            Log.d(TAG, "setQuote " + quote);
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            Log.d(TAG, "setContentUrl " + contentUrl);
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            Log.d(TAG, "build");
            return new ShareLinkContent(quote, contentUrl);
        }
    }
}
