/*
 * Binds a filter header with an amount field, start and end date views and a search view, and
 * reports changes through a FinancialHeaderCallback. The holder keeps the attached watcher and the
 * dates bound last. Each bind therefore first removes the old watcher, then compares the new dates
 * with the stored ones to decide whether the filter changed. Unbind clears the listeners and the
 * watcher.
 */
package com.melrifen.app.business.financial_statement.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;

public abstract class BaseFinancialHeaderModel extends EpoxyModelWithHolder {

    /**
     * One listener serves the search view and both date views, so it receives the clicked view to
     * tell them apart.
     */
    View.OnClickListener onClickListener;
    @Nullable
    String money;
    @Nullable
    String startTime;
    @Nullable
    String endTime;
    @Nullable
    FinancialHeaderCallback callback;

    /**
     * Kept on the model, since the watcher reads it back within the same edit. The dates bound last
     * are kept on the holder, as the model is new for each build.
     */
    String previousMoneyText;

    /**
     * This and the three overrides below cast the holder to FinancialHeaderHolder and forward to
     * the typed bind or unbind; another holder type throws ClassCastException.
     */
    @Override
    public void unbind(@NonNull Object viewHolder) {
        unbind((FinancialHeaderHolder) viewHolder);
    }

    @Override
    public void bind(@NonNull Object viewHolder) {
        bind((FinancialHeaderHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull EpoxyHolder holder) {
        unbind((FinancialHeaderHolder) holder);
    }

    @Override
    public void bind(@NonNull EpoxyHolder holder) {
        bind((FinancialHeaderHolder) holder);
    }

    public void bind(@NonNull final FinancialHeaderHolder holder) {
        // The new watcher is added only below, so this setText does not reach it.
        holder.moneyEditText.setText(money);
        holder.startDateView.setText(startTime);
        holder.endDateView.setText(endTime);

        holder.searchView.setOnClickListener(onClickListener);
        holder.endDateView.setOnClickListener(onClickListener);
        holder.startDateView.setOnClickListener(onClickListener);

        // Removing the earlier watcher keeps one per field; otherwise each rebind would add
        // another, and every edit would fire the callbacks once per bind.
        if (holder.moneyTextWatcher != null) {
            holder.moneyEditText.removeTextChangedListener(holder.moneyTextWatcher);
        }
        holder.moneyEditText.addTextChangedListener(holder.moneyTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before each edit so afterTextChanged can tell whether the text really
                // changed.
                previousMoneyText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing that turns "100" into "1000" fires onFilterChanged and then
                // onMoneyChanged; an edit that leaves the text equal fires only onMoneyChanged.
                if (!TextUtils.equals(previousMoneyText, holder.moneyEditText.getText().toString())) {
                    callback.onFilterChanged();
                }
                // The amount is trimmed, so "100 " is reported as "100", though the check above
                // compared the untrimmed text.
                callback.onMoneyChanged(holder.moneyEditText.getText().toString().trim());

            }
        });

        // A null-to-value change counts too. On a fresh holder, any non-null start time fires
        // onFilterChanged once.
        if (!TextUtils.equals(holder.previousStartTime, startTime)) {
            callback.onFilterChanged();
        }
        // Stored on the holder so the next bind, with a new model, compares against it.
        holder.previousStartTime = startTime;

        if (!TextUtils.equals(holder.previousEndTime, endTime)) {
            callback.onFilterChanged();
        }
        holder.previousEndTime = endTime;
    }

    /**
     * The click listeners and the amount watcher are cleared here. Each view is null-checked in
     * case the holder never looked it up.
     */
    public void unbind(@NonNull FinancialHeaderHolder holder) {
        if (holder.startDateView != null) {
            holder.startDateView.setOnClickListener(null);
        }
        if (holder.endDateView != null) {
            holder.endDateView.setOnClickListener(null);
        }
        if (holder.searchView != null) {
            holder.searchView.setOnClickListener(null);
        }
        if (holder.moneyEditText != null && holder.moneyTextWatcher != null) {
            holder.moneyEditText.removeTextChangedListener(holder.moneyTextWatcher);
            holder.moneyTextWatcher = null;
        }
    }

    /**
     * Looks up the header views once and carries state across models: the attached watcher and the
     * start and end dates bound last.
     */
    public class FinancialHeaderHolder extends EpoxyHolder {

        public TextView startDateView;
        public TextView endDateView;
        public EditText moneyEditText;
        public TextView searchView;
        TextWatcher moneyTextWatcher;
        String previousStartTime;
        String previousEndTime;

        @Override
        protected void bindView(View itemView) {
            startDateView = itemView.findViewById(R.id.tv_start_date);
            endDateView = itemView.findViewById(R.id.tv_end_date);
            moneyEditText = itemView.findViewById(R.id.et_money);
            searchView = itemView.findViewById(R.id.tv_search);
        }
    }
}
