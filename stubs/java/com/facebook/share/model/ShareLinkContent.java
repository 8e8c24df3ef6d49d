// Stand-in for the Facebook SDK's ShareLinkContent (obfuscated builder); not the real SDK.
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

        public Builder d(String quote) {
            Log.d(TAG, "d quote " + quote);
            this.quote = quote;
            return this;
        }

        public Builder a(Uri contentUrl) {
            Log.d(TAG, "a contentUrl " + contentUrl);
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent a() {
            Log.d(TAG, "a build");
            return new ShareLinkContent(quote, contentUrl);
        }
    }
}
