/*
 * Builds TaskAdapter by hand, with TaskBean values parsed from short lenient JSON. Rows are bound
 * into fresh view holders under a FrameLayout parent, and the test checks their visibilities,
 * texts and colours. The first test follows the expansion state across holders, the clicks that
 * reach the listener, and the empty list after null. The second binds one holder twice to check
 * that a recycled row is reset. Animated expansion is moved forward by idling the main looper.
 */
package com.melrifen.app.business.my_store.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.melrifen.app.R;
import com.melrifen.app.model.my_store.MyStoreInfo.TaskBean;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older list adapter of the make-money tasks (MyStoreInfo.TaskBean); nothing in the app creates
 * it (the "my boon" page lists these tasks through MyBoonController), so it is bound here directly.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAdapterTest {

    /**
     * Gson reads single-quoted strings and unquoted keys leniently, which keeps the test data
     * short.
     */
    private static TaskBean task(String json) {
        return new Gson().fromJson(json, TaskBean.class);
    }

    @Test
    public void rowsShowChildTaskOrExplanationAndKeepTheExpansionByTitle() {
        List<String> handled = new ArrayList<>();
        // The listener only records which callback fired and for which title, so the order of
        // calls can be compared at the end.
        TaskAdapter adapter = new TaskAdapter(Screens.app(), new TaskAdapter.TaskActionListener() {
            @Override
            public void onTaskHandle(TaskBean task) {
                handled.add("handle " + task.getTitle());
            }

            @Override
            public void onChildTaskClick(TaskBean task) {
                handled.add("child " + task.getTitle());
            }
        });
        // The invite task carries isNew, tips and a secondLists child task. The share task is
        // finished and has an explanation instead.
        TaskBean invite = task("{title:'邀请好友开店',tips:'每邀请1位好友开店得奖励',buttonName:'去邀请',isNew:'1',"
                + "taskNumMsg:'已邀请2人',secondLists:{title:'下级开店奖励',moneyMsg:'¥20.00',buttonTitle:'查看'}}");
        TaskBean share = task("{title:'分享商品',tips:'分享任意商品到朋友圈',buttonName:'已完成',isFinish:'1',"
                + "explain:'每天分享一次，次日到账'}");
        adapter.setTasks(new ArrayList<>(Arrays.asList(invite, share)), false);
        assertEquals(2, adapter.getItemCount());

        // Rows are created against a plain FrameLayout and bound by hand; no RecyclerView lays
        // them out, so only bound state is checked.
        FrameLayout parent = new FrameLayout(Screens.app());
        TaskAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("邀请好友开店", first.nameText.getText().toString());
        // isNew '1' shows the tag and tips shows the tip. The child text joins the child's title
        // and money with a space: "下级开店奖励" plus "¥20.00".
        assertEquals(View.VISIBLE, first.tagText.getVisibility());
        assertEquals(View.VISIBLE, first.tipText.getVisibility());
        assertEquals("下级开店奖励 ¥20.00", first.childDescText.getText().toString());
        assertEquals(View.VISIBLE, first.childTaskView.getVisibility());
        // an open task's button is dark on the button background
        assertEquals(Screens.app().getResources().getColor(R.color.col_202020), first.handleButton.getCurrentTextColor());

        TaskAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // Compared with the first row, the differences follow from isFinish '1', the explain text,
        // and the lack of secondLists and isNew.
        assertEquals(View.GONE, second.tagText.getVisibility());
        assertEquals(View.GONE, second.tipText.getVisibility());
        assertEquals(View.GONE, second.childTaskView.getVisibility());
        assertEquals(View.VISIBLE, second.expandLayout.getVisibility());
        assertFalse(second.expandLayout.isExpanded());
        assertEquals(Screens.app().getResources().getColor(R.color.white), second.handleButton.getCurrentTextColor());

        // opening the explanation is kept by the task's title: a row bound again to it opens at once
        second.expandLayout.performClick();
        // The expansion animates, so the main looper is idled 500 ms for it to end before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(second.expandLayout.isExpanded());
        assertTrue(second.explanationText.isSelected());
        // A new holder that was never clicked comes up expanded, so the state lives in the adapter
        // rather than in the old holder.
        TaskAdapter.ViewHolder rebound = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(rebound, 1);
        assertTrue(rebound.expandLayout.isExpanded());
        // Closing through the old holder and rebinding the new one shows the stored state is
        // cleared as well as set.
        second.expandLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        adapter.onBindViewHolder(rebound, 1);
        assertFalse(rebound.expandLayout.isExpanded());

        // a tap on the row hands the task on and blocks the row against a second tap
        first.itemView.performClick();
        assertFalse(first.itemView.isEnabled());
        first.childTaskView.performClick();
        assertEquals(Arrays.asList("handle 邀请好友开店", "child 邀请好友开店"), handled);

        // A null list empties the adapter instead of failing.
        adapter.setTasks(null, false);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void aRowReboundToATaskWithAChildTaskHidesTheLastExplanation() {
        // A null listener is accepted; this test never clicks.
        TaskAdapter adapter = new TaskAdapter(Screens.app(), null);
        TaskBean share = task("{title:'分享商品',tips:'分享任意商品到朋友圈',buttonName:'去分享',"
                + "explain:'每天分享一次，次日到账'}");
        TaskBean invite = task("{title:'邀请好友开店',tips:'每邀请1位好友开店得奖励',buttonName:'去邀请',"
                + "secondLists:{title:'下级开店奖励',moneyMsg:'¥20.00',buttonTitle:'查看'}}");
        adapter.setTasks(new ArrayList<>(Arrays.asList(share, invite)), false);
        // One holder is bound first to the share task and then to the invite task, as RecyclerView
        // does when it recycles a row.
        TaskAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Screens.app()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.expandLayout.getVisibility());

        // the recycled row now shows the invite task: its child task, and no explanation of sharing
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.childTaskView.getVisibility());
        assertEquals(View.GONE, holder.expandLayout.getVisibility());
    }
}
