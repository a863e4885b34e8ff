/*
 * Lays out a content ListView, inflated from a required XML layout attribute, beside a fixed-width
 * ListView of index letters, with a centered TextView overlay on top. Touching the letter column
 * maps the touch Y to a letter row and shows that letter, or its configured alias, in the overlay.
 * It then scrolls the content list to the position the LetterListAdapter reports for that letter.
 * The letter adapter is rebuilt on every size change and queries the source adapter, so setAdapter
 * must run before the first layout. A handler hides the overlay 500 ms after the last touch.
 */
package com.melrifen.base.widget.letterlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.base.R;
import com.melrifen.base.util.AndroidUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterListView extends FrameLayout {

    private final int initialIndex = 0;

    /**
     * 宽度dp
     */
    private final int letterWidthDp = 30;

    private ListView contentListView;
    private ListView letterListView;
    private TextView positionText;

    private LetterIndexAdapter letterIndexAdapter;
    private LetterListAdapter sourceAdapter;
    private Handler hideHandler;

    /**
     * Raw letter_str attribute, expected to be JSON; it is passed to a new LetterIndexAdapter on
     * each size change.
     */
    private String letterStr;

    public LetterListView(Context context) {
        super(context);
        initView(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so a LetterListView built in code always
        // throws here.
        if (attrs == null) {
            throw new RuntimeException("LetterListView can only use in a xml, not in code");
        }

        // Both attributes are read before recycle, because the TypedArray must not be used after
        // it is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LetterListView);

        int listResId = typedArray.getResourceId(R.styleable.LetterListView_content_layout, -1);
        letterStr = typedArray.getString(R.styleable.LetterListView_letter_str);

        typedArray.recycle();

        // The -1 default marks a missing content_layout attribute.
        if (listResId <= 0) {
            throw new RuntimeException("LetterListView must set the content listView");
        }

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The root of the referenced layout must be a ListView, or this cast throws
        // ClassCastException.
        contentListView = (ListView) layoutInflater.inflate(listResId, null, false);
        // Zero width with weight 1 gives the content list all the width left after the fixed
        // letter column.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLp.weight = 1;

        letterListView = (ListView) layoutInflater.inflate(R.layout.letter_list_letter, null, false);
        letterListView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams letterLp = new LinearLayout.LayoutParams(AndroidUtils.dp2px(letterWidthDp), LinearLayout.LayoutParams.MATCH_PARENT);

        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.addView(contentListView, contentLp);
        linearLayout.addView(letterListView, letterLp);

        // Added after the row, so the overlay draws above both lists, centered in the frame.
        positionText = (TextView) layoutInflater.inflate(R.layout.letter_list_position, null, false);
        LayoutParams positionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(positionText, positionLp);
        positionText.setVisibility(View.INVISIBLE);

        hideHandler = new HideHandler(this);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(LetterListAdapter adapter) {
        // A null adapter is ignored and the previous one stays in place.
        if (adapter != null) {
            this.sourceAdapter = adapter;
            contentListView.setAdapter(sourceAdapter);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        contentListView.setOnItemClickListener(listener);
    }

    /**
     * 字母触摸事件
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int y = (int) event.getY() - v.getTop();
            // Returns -1 for a Y past the last letter row, and the touch is then not consumed.
            final int position = letterIndexAdapter.getPositionForY(y);
            if (position >= 0) {
                // getItem boxes the char as a Character, which this cast unboxes.
                final char letter = (char) letterIndexAdapter.getItem(position);
                String letterStr = String.valueOf(letter);
                // The alias is only for display; the raw letter is still what the source adapter
                // is asked about.
                letterStr = letterIndexAdapter.getLetterAlias(letterStr);
                showPosition(letterStr);

                int pos = sourceAdapter.getLetterPosition(letter);
                // A negative position means no content item for that letter, so the list does not
                // move.
                if (pos >= 0) {
                    contentListView.setSelection(pos);
                }

                // Returning true for each event keeps move events coming, so dragging along the
                // column keeps scrolling the content.
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height comes from the view height minus vertical padding, e.g. h = 600 with 20 px
        // padding top and bottom gives 560 px, which is 20 px per row for the 28 default letters.
        letterIndexAdapter = new LetterIndexAdapter(h - getPaddingTop() - getPaddingBottom(), letterStr);
        letterListView.setAdapter(letterIndexAdapter);
    }

    /**
     * 显示指定位置的字母
     */
    private void showPosition(String letter) {
        // The letter column is darkened only when the overlay first appears, not on every touch
        // event.
        if (positionText.getVisibility() != View.VISIBLE) {
            positionText.setVisibility(View.VISIBLE);
            letterListView.setBackgroundResource(android.R.color.darker_gray);
        }
        positionText.setText(letter);

        // Dropping the pending hide and queuing a new one 500 ms out keeps the overlay up while
        // touches continue.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }

    private static class HideHandler extends Handler {
        /**
         * The soft reference keeps the queued message from holding the view strongly, and
         * handleMessage does nothing once it is cleared.
         */
        private SoftReference<LetterListView> viewRef;

        public HideHandler(LetterListView listView) {
            viewRef = new SoftReference<LetterListView>(listView);
        }

        @Override
        public void handleMessage(Message msg) {
            LetterListView view = viewRef.get();
            if (view != null) {
                view.hidePosition(msg);
            }
        }
    }

    /**
     * Undoes both changes made by showPosition.
     */
    private void hidePosition(Message msg) {
        positionText.setVisibility(View.INVISIBLE);
        letterListView.setBackgroundResource(android.R.color.transparent);
    }

    private class LetterIndexAdapter extends BaseAdapter {
        /**
         * 28 characters, used when the attribute is absent, is not valid JSON, or has an empty
         * letter_str.
         */
        private String letters = "+ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        private char[] letterChars;
        private int itemHeight;
        /**
         * Besides letter_str, this object may hold one alias entry per letter, which
         * getLetterAlias reads.
         */
        private JSONObject letterJson;

        public LetterIndexAdapter(int itemHeight, String letterStr) {
            if (!TextUtils.isEmpty(letterStr)) {
                try {
                    letterJson = new JSONObject(letterStr);
                    // optString returns an empty string when the key is missing, and the check
                    // below then restores the default.
                    letters = letterJson.optString("letter_str");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(letters)) {
                letters = "+ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
            }

            // Keeps only letters the source adapter can locate, in their original order. For
            // example, with no item for Q the Q row is dropped and the remaining rows get taller.
            if (sourceAdapter.isFiltered()) {
                // 如果是要过滤的，那么有些字母可能没有
                List<Character> charList = new ArrayList<>();
                char[] tmp = letters.toCharArray();
                char letter;
                for (int i = 0; i < tmp.length; i++) {
                    letter = tmp[i];
                    int pos = sourceAdapter.getLetterPosition(letter);
                    if (pos >= 0) {
                        charList.add(letter);
                    }
                }

                letterChars = new char[charList.size()];
                for (int i = 0; i < charList.size(); i++) {
                    letterChars[i] = charList.get(i);
                }

                charList.clear();
            } else {
                letterChars = letters.toCharArray();
            }

            // Math.max avoids dividing by zero when filtering removes every letter. Integer
            // division leaves any leftover pixels below the last row.
            this.itemHeight = itemHeight / Math.max(1, letterChars.length);
        }

        @Override
        public int getCount() {
            return letterChars.length;
        }

        @Override
        public Object getItem(int position) {
            return letterChars[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LetterViewHolder holder;
            if (convertView == null) {
                holder = new LetterViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.letter_list_letter_item, parent, false);
                holder.letterText = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.letterText.setPadding(0, 0, 0, 0);
                // Text is 75% of the row height in sp. It is set only when a row view is inflated,
                // since itemHeight is fixed for each adapter instance.
                holder.letterText.setTextSize((float) (AndroidUtils.pxToSp(itemHeight) * 0.75));
                holder.letterText.setTextColor(parent.getContext().getResources().getColor(android.R.color.black));
                convertView.setTag(holder);
            } else {
                holder = (LetterViewHolder) convertView.getTag();
            }

            holder.letterText.setText(String.valueOf(letterChars[position]));
            return convertView;
        }

        public String getLetterAlias(String letter) {
            if (!TextUtils.isEmpty(letters)) {
                // A key equal to the letter with a non-empty value replaces it, e.g.
                // {"letter_str":"+AB#","+":"Top"} shows Top for the + row.
                if (letterJson != null && letterJson.has(letter)) {
                    String alias = letterJson.optString(letter);
                    if (!TextUtils.isEmpty(alias)) {
                        return alias;
                    }
                }
            }
            return letter;
        }

        public int getPositionForY(int y) {
            // Integer division picks the row, e.g. y = 45 with 20 px rows gives row 2.
            final int position = y / itemHeight;
            if (position >= 0 && position < getCount()) {
                return position;
            }

            return -1;
        }

        public class LetterViewHolder {
            public TextView letterText;
        }
    }
}
