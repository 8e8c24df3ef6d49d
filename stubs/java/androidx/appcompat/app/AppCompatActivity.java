// Stand-in for AndroidX AppCompat's AppCompatActivity: the real one needs AppCompat's theme resources; its one caller needs only Activity. Not the real library.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
