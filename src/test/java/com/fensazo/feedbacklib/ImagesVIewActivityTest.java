/*
 * Drives the picture viewer activity from its intent extras. "pos" picks the starting page and
 * "datas" carries a JSON array of picture paths. The page label reads current position plus one
 * over the count and follows pager changes. The exit button finishes the activity. Without "datas"
 * the viewer shows an error toast and closes at once.
 */
package com.fensazo.feedbacklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ImagesVIewActivityTest extends StandInTest {

    /**
     * setup() runs the activity through create, start and resume, so its views are bound when the
     * test reads them.
     */
    private static ImagesVIewActivity open(Intent intent) {
        return Robolectric.buildActivity(ImagesVIewActivity.class, intent).setup().get();
    }

    private static Intent viewer() {
        return new Intent(RuntimeEnvironment.getApplication(), ImagesVIewActivity.class);
    }

    @Test
    public void pagesThroughPicturesAndExits() {
        String oss = "http://feedback-pics.oss.storage.example/";
        // Starting at pos 1 of three pictures gives pager item 1 and the label "2/3", since the
        // label counts from one.
        ImagesVIewActivity a = open(viewer().putExtra("pos", 1).putExtra("datas",
                "[{\"path\":\"" + oss + "1.jpg\"},{\"path\":\"" + oss + "2.jpg\"},{\"path\":\"" + oss + "3.jpg\"}]"));
        TextView page = a.findViewById(R.id.tv_image_page);
        ViewPager pager = a.findViewById(R.id.vp_images);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", page.getText().toString());
        // Moving the pager to item 2 rewrites the label to "3/3", which shows the label follows
        // page changes.
        pager.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingPicturesCloseTheViewer() {
        // Only pos is given, with no "datas", so the viewer shows its error toast and finishes
        // during setup.
        ImagesVIewActivity a = open(viewer().putExtra("pos", 0));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
