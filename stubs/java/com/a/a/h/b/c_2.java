// Stand-in for the obfuscated image loader's (Glide-like) sized target; not the real library.
package com.a.a.h.b;

import android.util.Log;

public abstract class c_2<R> {
    private static final String TAG = "c_2";

    public c_2(int width, int height) {
        Log.d(TAG, "<init> " + width + "x" + height);
    }

    public abstract void a(R resource, com.a.a.h.a.c_2 transition);
}
