package com.example.jituo.xkzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.fy.qwdx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends StandInTest {

    @Test
    public void firstStartShowsTheAgreementDialog() {
        Robolectric.buildActivity(WelComeActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.sa_content);
        assertTrue(content.getText().toString().contains("《用户协议》和《隐私政策》"));
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.sa_disagree)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.sa_agree)).getText().toString());
    }
}
