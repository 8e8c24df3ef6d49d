// Stand-in for the MoPub SDK's LifecycleListener; not the real SDK.
package com.mopub.common;

public interface LifecycleListener {
}
