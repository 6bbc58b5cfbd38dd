/*
 * Binds SuggestListAdapter and TypeChoseAdapter through a real RecyclerView and reads the bound
 * row views. show attaches a LinearLayoutManager and the adapter, then lays the list out at a
 * fixed 320 by 2000 pixels. That makes the list create and bind holders for every row, which text
 * then looks up by position. TypeChoseAdapter's selection is checked by colour and background
 * resource before and after setCurrentPosition. It is also checked for the type it reports.
 */
package com.fensazo.feedbacklib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fensazo.feedbacklib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SuggestListAdapter and TypeChoseAdapter, bound by a laid-out RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /**
     * One list per test instance; JUnit creates a new instance for each test, so adapters never
     * share it.
     */
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    /**
     * Measuring and laying out make RecyclerView bind its rows; the 2000-pixel height fits every
     * row used here, so each position has a holder.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
    }

    private TextView text(int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this works only
        // after layOut.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        // Without a layout manager RecyclerView lays out no children, so none would be bound.
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        layOut();
    }

    @Test
    public void suggestRowsShowTheStateNames() {
        // Status 1 and 2 map to their own labels, and 99 shows the third label, as do statuses
        // beyond those two. Only the first row carries a type and title.
        List<ServiceItemBean> items = new Gson().fromJson("[{\"status\":1,\"type\":\"程序BUG\",\"title\":\"闪退\"},"
                + "{\"status\":2},{\"status\":99}]", new TypeToken<List<ServiceItemBean>>() {}.getType());
        show(new SuggestListAdapter(items));
        assertEquals("待回复", text(0, R.id.tv_state).getText().toString());
        // The type is shown behind a fixed prefix, so the assertion includes it.
        assertEquals("类型：程序BUG", text(0, R.id.tv_type).getText().toString());
        assertEquals("闪退", text(0, R.id.tv_title).getText().toString());
        assertEquals("已回复", text(1, R.id.tv_state).getText().toString());
        assertEquals("已解决", text(2, R.id.tv_state).getText().toString());
    }

    @Test
    public void typeChoseHighlightsTheSelectedRow() {
        // The list is copied into an ArrayList, which the adapter may change, unlike the
        // fixed-size list from Arrays.asList.
        TypeChoseAdapter adapter = new TypeChoseAdapter(new ArrayList<>(Arrays.asList("程序BUG", "其他建议")), RuntimeEnvironment.getApplication());
        show(adapter);
        int blue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorfeedback_lanzi);
        int grey = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorfeedback_huizi);
        // With nothing chosen, row 0 starts selected: blue text on the bg_dialog_bt_lan
        // background.
        assertEquals(blue, text(0, R.id.tv_type).getCurrentTextColor());
        assertEquals(R.drawable.bg_dialog_bt_lan, shadowOf(text(0, R.id.tv_type).getBackground()).getCreatedFromResId());

        adapter.setCurrentPosition(1);
        // Laying out again rebinds rows after the selection changes, so row 0 turns grey on the
        // bg_dialog_bt_hui background and row 1 turns blue.
        layOut();
        assertEquals("其他建议", adapter.getCurentType());
        assertEquals(grey, text(0, R.id.tv_type).getCurrentTextColor());
        assertEquals(R.drawable.bg_dialog_bt_hui, shadowOf(text(0, R.id.tv_type).getBackground()).getCreatedFromResId());
        assertEquals(blue, text(1, R.id.tv_type).getCurrentTextColor());
    }

    @Test
    public void typeChoseFallsBackToOther() {
        // With no types to choose from, getCurentType falls back to a fixed default label.
        assertEquals("其他", new TypeChoseAdapter(new ArrayList<>(), RuntimeEnvironment.getApplication()).getCurentType());
    }
}
