/*
 * Opens the Matisse media picker once the storage read and write permissions are checked or
 * requested. The user can choose up to num items of any supported type from a four-column grid
 * loaded through Glide. The chosen items return to the activity's onActivityResult under
 * requestCode.
 */
package com.fensazo.feedbacklib.utils;

import android.Manifest;
import android.app.Activity;

import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

public class GTMatisseUtil {



    public static String[] PICTURE_PERMISSION;
    static {
        PICTURE_PERMISSION = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
    public static void getPhoto(Activity context,int num,int permissionCode, int requestCode){
        // The picker opens only from the callback after the permissions are granted;
        // permissionCode tags that permission request.
        PermissionUtils.checkAndRequestPermissions(context, PICTURE_PERMISSION, permissionCode, () -> {
            Matisse.from(context)
                    .choose(MimeType.allOf())
                    .countable(true)
                    .maxSelectable(num)
                    .spanCount(4)
                    .imageEngine(new GlideEngine())
                    .forResult(requestCode);
        });
    }

}
