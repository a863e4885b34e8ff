/*
 * Binds the header's amount field, two date labels and search button. bind copies the model's
 * fields onto the views. The holder's text watcher is installed once per holder and turns edits of
 * the amount into search callbacks, first reformatting amounts that have three or more decimals.
 * The holder also remembers the last bound times, so bind can report a changed date range.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.base.ui.NPEFixInputConnectionEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FinancialHeaderModelBase extends EpoxyModelWithHolder<FinancialHeaderModelBase.HeaderHolder> {

    @Nullable
    String money;
    @Nullable String startTime;
    @Nullable String endTime;
    View.OnClickListener onClickListener;

    @Nullable
    SearchCallback callback;

    /**
     * Inner class: each holder reads callback and previousMoney from the model that created it.
     */
    public class HeaderHolder extends EpoxyHolder {

        private TextView startDateView;
        private TextView endDateView;
        private NPEFixInputConnectionEditText moneyEdit;
        private TextView searchView;
        private String lastStartTime;
        private String lastEndTime;

        @Override
        protected void bindView(View itemView) {
            startDateView = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            moneyEdit = (NPEFixInputConnectionEditText) itemView.findViewById(R.id.et_money);
            searchView = (TextView) itemView.findViewById(R.id.tv_search);
            // Added in bindView, once per holder, so rebinding does not stack watchers; unbind
            // leaves the watcher attached.
            moneyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Records the text as it was before the edit, so afterTextChanged can tell
                    // whether the amount really changed.
                    previousMoney = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (moneyEdit == null) return;
                    String money = moneyEdit.getText().toString().trim();
                    // 超过两位小数时重新格式化金额
                    final Pattern p = Pattern.compile("(\\d+)(\\.\\d{3,})");

                    // find searches anywhere in the text: "12.345" matches and is reformatted,
                    // while "12.34" or "12" do not match and go on to the callback.
                    Matcher matcher = p.matcher(money);
                    boolean isDecimal = matcher.find();

                    if (isDecimal) {
                        money = CommonHelper.formatPrice(money);
                        // setText runs this watcher again on the reformatted text, which reaches
                        // the callback branch if it no longer has three or more decimals.
                        moneyEdit.setText(money);
                    } else {
                        if (callback != null) {
                            // onMoneyChanged needs the trimmed text to differ from the pre-edit
                            // text, so setting the same amount again triggers only onSearch.
                            if (!TextUtils.equals(previousMoney, money)) {
                                callback.onMoneyChanged();
                            }
                            callback.onSearch(money);
                        }
                    }
                }
            });
        }

    }


    /**
     * Written by the watcher of any holder that this model created.
     */
    String previousMoney;

    /**
     * Setting the text triggers the watcher, so binding can call onSearch. onMoneyChanged fires
     * when the start or end time differs from the previous bind to this holder, and a first bind
     * with a non-null time counts as a change. The model is new for each build, so the holder
     * keeps the times.
     */
    @Override
    public void bind(@NonNull HeaderHolder holder) {
        // Setting the text fires the watcher before the dates and listeners below are applied.
        holder.moneyEdit.setText(money);
        holder.startDateView.setText(startTime);
        holder.endDateView.setText(endTime);
        holder.searchView.setOnClickListener(onClickListener);
        holder.endDateView.setOnClickListener(onClickListener);
        holder.startDateView.setOnClickListener(onClickListener);
        if (callback != null && !TextUtils.equals(holder.lastStartTime, startTime)) {
            callback.onMoneyChanged();
        }
        holder.lastStartTime =startTime;
        if (callback != null && !TextUtils.equals(holder.lastEndTime, endTime)) {
            callback.onMoneyChanged();
        }
        holder.lastEndTime =endTime;
    }

    /**
     * Only click listeners are cleared; the text and the remembered times stay with the holder for
     * its next bind.
     */
    @Override
    public void unbind(@NonNull HeaderHolder holder) {
        if (holder.startDateView != null) {
            holder.startDateView.setOnClickListener(null);
        }
        if (holder.endDateView != null) {
            holder.endDateView.setOnClickListener(null);
        }
        if (holder.searchView != null) {
            holder.searchView.setOnClickListener(null);
        }
    }


}
