/*
 * Static helpers shared by the integral tests. rows turns a RecyclerView backed by XRefreshView's
 * BaseRecyclerAdapter into "desc value" strings, using row to scroll each position into view
 * before reading it. page picks the IntegralFragment of a given type from the top activity's
 * fragments, and logs filters ApiServer's integralLogs by user id. Row text is read through
 * StoreMoneyViews.textIn, so a row layout without tv_desc or tv_bean breaks every caller.
 */
package com.melrifen.app.business.integral;

import static com.melrifen.app.business.my_store.StoreMoneyViews.textIn;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.testing.Screens;

import java.util.ArrayList;
import java.util.List;

import stub.api.ApiServer;

/** Reads the points lists of the integral screens. */
final class IntegralViews {
    /**
     * The class holds only static helpers and has no instances.
     */
    private IntegralViews() {
    }

    /** "desc value" of each record row of a points list (the rows after its header, if any). */
    static List<String> rows(RecyclerView rv) {
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        // A custom header sits at adapter position 0, which moves the data rows down by one. For
        // example, a header plus 3 records gives positions 1 to 3.
        int first = adapter.getCustomHeaderView() == null ? 0 : 1;
        List<String> out = new ArrayList<>();
        // getAdapterItemCount counts the data items only, so the loop stops before any footer.
        for (int i = first; i < first + adapter.getAdapterItemCount(); i++) {
            View row = row(rv, i);
            out.add(textIn(row, "tv_desc") + " " + textIn(row, "tv_bean"));
        }
        return out;
    }

    /** The row at that adapter position, scrolled into view (a frame of the looper lays it out). */
    private static View row(RecyclerView rv, int position) {
        // Only rows that have been laid out have a holder; rows outside the visible area return
        // null.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rv.scrollToPosition(position);
            // Idling the main looper for 50 ms lets the scroll lay the row out. Without it, the
            // second lookup would still see the old layout.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            // getItemCount also counts any header and footer, so the figure in this message can
            // exceed the number of records.
            throw new AssertionError("no row " + position + " in a list of " + rv.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The page of IntegralActivity's pager that shows that type ("0" all ... "3" frozen). */
    static Fragment page(Screens s, String type) {
        // The caller must have IntegralActivity on top, because the top activity is cast to
        // FragmentActivity.
        for (Fragment f : ((FragmentActivity) s.top()).getSupportFragmentManager().getFragments()) {
            // Other fragments are skipped by the instanceof check. getArguments is read without a
            // null check, so every IntegralFragment must carry "integral_type".
            if (f instanceof IntegralFragment && type.equals(f.getArguments().getString("integral_type"))) {
                return f;
            }
        }
        throw new AssertionError("no points page of type " + type);
    }

    /** The stand-in's points logs of a user. */
    static List<JsonObject> logs(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ApiServer.get().state.list("integralLogs")) {
            // Every log must have a numeric userId, otherwise getAsInt throws.
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
