// Stand-in for an obfuscated logging helper from a bundled SDK; not the real SDK.
package c.a.b.a.d;

import android.util.Log;

public class a_2 {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
