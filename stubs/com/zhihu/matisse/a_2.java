// Stand-in for Matisse's entry point (com.zhihu.matisse): a pick started from an Activity.
// The device's gallery is the system picker here (see b).
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class a_2 {

    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Starts a selection of the given types. */
    public b a(Set<MimeType> mimeTypes) {
        return new b(activity, mimeTypes);
    }
}
