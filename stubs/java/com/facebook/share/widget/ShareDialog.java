// Stand-in for the Facebook SDK's ShareDialog: shares through a plain ACTION_SEND intent; not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        Log.d(TAG, "<init> " + (activity == null ? null : activity.getClass().getSimpleName()));
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        Log.d(TAG, "registerCallback " + callback);
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                Log.d(TAG, "share error " + error);
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                Sharer.Result result = new Sharer.Result(data == null ? null : data.getStringExtra("postId"));
                Log.d(TAG, "share success " + result);
                callback.onSuccess(result);
            } else {
                Log.d(TAG, "share cancel " + resultCode);
                callback.onCancel();
            }
            return true;
        });
    }

    /**
     * The Facebook SDK shows its own share dialog, but this stub only sends "quote url" as plain
     * text through an ACTION_SEND intent, started for a result under REQUEST_CODE.
     */
    public void show(ShareLinkContent content) {
        String text = content.getQuote() + " " + content.getContentUrl();
        Log.d(TAG, "show " + text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
