/*
 * Checks the tag layout, the tag adapter and the emoji adapter inside a Robolectric host. The
 * LineBreakLayoutMy is created by the host from its class name, filled with twelve tags and
 * clicked by visible text. The two adapters are bound to bare RecyclerViews that the test measures
 * and lays out itself at 400 by 400, so rows exist to click or inspect.
 */
package com.torvoLix.jzb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torvoLix.jzb.bean.EmojiBean;
import com.torvoLix.jzb.bean.Tag;
import com.uzmap.pkg.host.ApiHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagAndEmojiWidgetsTest {

    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
    }

    @Test
    public void tagsLayOutInRowsAndAClickedTagLeavesTheAdapter() throws Exception {
        LineBreakLayoutMy tags = (LineBreakLayoutMy) host.view(LineBreakLayoutMy.class.getName());
        List<String> clicked = new ArrayList<>();
        tags.setOnItemClickListener((pos, tag) -> clicked.add(tag.getText()));
        List<Tag> labels = new ArrayList<>();
        // Twelve tags; only the one at index 1 is built with true.
        for (int i = 0; i < 12; i++) labels.add(new Tag("标签" + i, i == 1));
        tags.setLabels(labels, false);
        // Gives the layout time to place its children before their positions are read.
        host.waitFor(50);
        View first = tags.getChildAt(0);
        View last = tags.getChildAt(11);
        // The last child sits lower than the first, which shows the labels wrap into more than one
        // row.
        assertTrue("the tags wrap into several rows", last.getTop() > first.getTop());
        host.click("标签3", 0);
        assertEquals("[标签3]", clicked.toString());

        RecyclerView list = new RecyclerView(host.top());
        list.setLayoutManager(new LinearLayoutManager(host.top()));
        AiTagsAdapter adapter = new AiTagsAdapter(host.top());
        adapter.setListData(new ArrayList<>(Arrays.asList(new Tag("安全", false), new Tag("质量", false))));
        adapter.setOnItemClickListener((pos, tag) -> clicked.add("removed " + tag.getText()));
        list.setAdapter(adapter);
        // The RecyclerView is not attached to a window, so it creates no rows until it is measured
        // and laid out by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        list.getChildAt(0).performClick();
        // Index 1, because the click on 标签3 already filled index 0.
        assertEquals("removed 安全", clicked.get(1));
        // The clicked tag leaves the adapter, so one of the two remains.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void emojiItemsShowTheirPictureOrTheFoldTriangles() {
        RecyclerView list = new RecyclerView(host.top());
        list.setLayoutManager(new LinearLayoutManager(host.top()));
        EmojiAdapter adapter = new EmojiAdapter(host.top());
        EmojiBean expand = new EmojiBean();
        expand.setEmojiText("expand");
        // A single item whose emoji text is expand; its iv_img must still end up with a drawable.
        adapter.setListData(Arrays.asList(expand));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        ImageView cell = list.getChildAt(0).findViewById(com.torvoLix.jzb.R.id.iv_img);
        assertNotNull(cell.getDrawable());
    }
}
