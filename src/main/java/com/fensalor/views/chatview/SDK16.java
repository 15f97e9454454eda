package com.fensalor.views.chatview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Holds calls that need API level 16.
 */
@TargetApi(16) public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
