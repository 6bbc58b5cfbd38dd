/*
 * Sets the activity_null layout and finishes at once in onCreate, so the activity closes as soon
 * as it is created.
 */
package com.example.jituo.xkzt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.fy.qwdx.R;

public class NullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        finish();
    }
}
