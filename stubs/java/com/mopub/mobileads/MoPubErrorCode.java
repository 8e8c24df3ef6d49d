// Stand-in for the MoPub SDK's MoPubErrorCode; not the real SDK.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    VIDEO_CACHE_ERROR,
    VIDEO_PLAYBACK_ERROR
}
