// Stand-in for Matisse's selection builder (com.zhihu.matisse): hands the pick on to the system
// picker (ACTION_GET_CONTENT); its own grid (counting badges, columns, image engine) is the
// system picker's business, so those settings are taken and not used.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

import com.zhihu.matisse.engine.impl.GlideEngine;

public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /** Numbered selection badges: the system picker has its own. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Most pictures one pick may return. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below 1 are accepted here and act as 1, while Matisse throws
        // IllegalArgumentException for them.
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Grid columns: the system picker lays out its own grid. */
    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    /** Thumbnail loader: the system picker draws its own thumbnails. */
    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The count is not capped: any value above 1 only allows several pictures, while Matisse
        // stops at maxSelectable.
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
