/*
 * Checks FeedParams' request maps and TypeTabAdapter's tab backgrounds, with no server involved.
 * Each FeedParams builder must keep AnalyticsInitializer's common parameters and add its own keys,
 * with numbers turned into strings. The adapter test lays out a horizontal RecyclerView by hand,
 * then reads the background resource of every tab before and after the selection moves.
 */
package com.example.jituo.xkzt.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.fy.qwdx.R;
import com.gtdev5.geetolsdk.mylibrary.util.AnalyticsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** FeedParams and TypeTabAdapter. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void feedParamsAddTheirFieldsToTheCommonParams() {
        Map<String, String> common = AnalyticsInitializer.getCommonParams();
        Map<String, String> feed = FeedParams.buildFeedParams("标题", "内容", "其他", "a.png");
        // Every common entry must appear unchanged in the feed map, so the feed fields add to the
        // common set rather than replace it.
        assertTrue(feed.entrySet().containsAll(common.entrySet()));
        assertEquals(Arrays.asList("标题", "内容", "其他", "a.png"),
                Arrays.asList(feed.get("title"), feed.get("describe"), feed.get("type"), feed.get("img_url")));
        Map<String, String> reply = FeedParams.buildServiceParams(7, "回复", "b.png");
        // Integer arguments come back as decimal strings, so 7 becomes "7".
        assertEquals(Arrays.asList("7", "回复", "b.png"), Arrays.asList(reply.get("service_id"), reply.get("desc"), reply.get("img_url")));
        assertEquals("7", FeedParams.buildIdParams(7).get("id"));
        Map<String, String> page = FeedParams.buildPageParams(2, 10);
        assertEquals(Arrays.asList("2", "10"), Arrays.asList(page.get("page"), page.get("limit")));
        // The page map carries the common device entry too.
        assertEquals(common.get("device"), page.get("device"));
    }

    private static int bg(RecyclerView list, int position) {
        // Reads the resource id the shadow records for the drawable behind the tab's background,
        // so the check names the drawable itself.
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_type);
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    @Test
    public void typeTabsShowTheSelectionAtEachEnd() {
        TypeTabAdapter adapter = new TypeTabAdapter(new ArrayList<>(Arrays.asList("程序BUG", "内容建议", "其他")), RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // A RecyclerView binds rows only once measured and laid out; 2000 by 200 pixels fits all
        // three tabs, and running it again rebinds after the selection changes.
        Runnable layOut = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 200);
        };
        layOut.run();
        // The first tab takes the left-edge shape and the last the right-edge one, selected or
        // not, while middle tabs take the plain unselected one; the selected tab's text is white.
        assertEquals(R.drawable.feed_type_selec_left, bg(list, 0));
        assertEquals(R.drawable.feed_type_unselect, bg(list, 1));
        assertEquals(R.drawable.feed_type_unselect_right, bg(list, 2));
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.white), first.getCurrentTextColor());

        // Moving the selection to the last tab swaps both end shapes and makes getCurentType
        // return that tab's text.
        adapter.setCurrentPosition(2);
        layOut.run();
        assertEquals(R.drawable.feed_type_unselect_left, bg(list, 0));
        assertEquals(R.drawable.feed_type_selec_rigth, bg(list, 2));
        assertEquals("其他", adapter.getCurentType());
    }
}
