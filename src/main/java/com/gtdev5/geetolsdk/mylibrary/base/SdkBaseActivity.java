package com.gtdev5.geetolsdk.mylibrary.base;

import android.support.v7.app.AppCompatActivity;

/** Base activity of the SDK's screens. */
public abstract class SdkBaseActivity extends AppCompatActivity {
}
