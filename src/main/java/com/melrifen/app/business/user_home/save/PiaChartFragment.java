/*
 * Fragment that shows a donut chart of order money per category for one type. The type comes from
 * the fragment arguments and defaults to "1". loadData asks the hosting TotalSaveActivity to load
 * data, and the chart is filled when a TotalSaveEvent of the same type arrives on the default
 * EventBus. setupChart sets the chart's look and behaviour, then setChartData turns each category
 * into a slice sized by its share of the summed order money.
 */
package com.melrifen.app.business.user_home.save;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.user_home.pieview.MyPieChart;
import com.melrifen.app.business.user_home.pieview.PassThroughLabelFormatter;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.userconsume.UserConsumeInfo;
import com.melrifen.base.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PiaChartFragment extends BaseFragment2 {
    private MyPieChart chart;
    /**
     * Slice colors are used in entry order; with more than ten slices, the data set starts again
     * from the first color.
     */
    private int[] sliceColors = new int[]{Color.parseColor("#fe5556"), Color.parseColor("#ff9961"), Color.parseColor("#ffb74d"), Color.parseColor("#3aaa86"), Color.parseColor("#25bfaf"), Color.parseColor("#28a2c1"), Color.parseColor("#286cc1"), Color.parseColor("#6040c6"), Color.parseColor("#b53fd2"), Color.parseColor("#e53d9c")};

    /**
     * This is compared with each event's type and passed to the activity when loading.
     */
    private String type = "1";

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscribing here lets any TotalSaveEvent posted after the view exists redraw the chart.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // If the arguments lack a "type" key, getString returns null, so type becomes null and
            // no event type will equal it.
            type = getArguments().getString("type");
        }
        // The cast requires the layout's root view to be a MyPieChart, which is also returned as
        // the fragment's view.
        chart = (MyPieChart) inflater.inflate(R.layout.fragment_save_chart, container, false);
        // Empty no-data text keeps the chart blank until the first matching event supplies data.
        chart.setNoDataText("");
        return chart;
    }

    @Subscribe
    public void onEvent(TotalSaveEvent event) {
        // Events without a category list or type are dropped; an empty list still passes and draws
        // the placeholder slice.
        if (event != null && event.catList != null && !TextUtils.isEmpty(event.type)) {
            if (event.type.equals(type)) {
                setupChart(event.catList);
            }
        }
    }

    @Override
    protected void loadData() {
        TotalSaveActivity activity = ((TotalSaveActivity) getActivity());
        DebugLog.logError("test", "initData type = " + type);
        if (activity != null) {
            // The first argument is true only when type is "1"; the same type string is passed
            // through as the second argument.
            activity.loadData(TextUtils.equals(type, "1"), type);
        }
    }

    private void setupChart(List<UserConsumeInfo.CatListBean> data) {
        // configure pie chart
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 25, 5, 25);

        chart.setDragDecelerationFrictionCoef(0.95f);

        // Both branches enable the hole, but only non-empty data sets a white hole at 52 percent
        // of the radius.
        if (data.size() > 0) {
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);
            chart.setHoleRadius(52);
        } else {
            chart.setDrawHoleEnabled(true);
        }


        chart.setDrawEntryLabels(true);

        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);

        chart.setTransparentCircleRadius(0);

        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);

        // no selection listener
        chart.setOnChartValueSelectedListener(null);

        setChartData(data, 100);
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
    }

    /**
     * Null beans are skipped, so a list holding only nulls sums to 0.
     */
    private double sumOrderMoney(List<UserConsumeInfo.CatListBean> data) {
        double totalPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            UserConsumeInfo.CatListBean bean = data.get(i);
            if (bean != null) {
                totalPrice += bean.getOrderMoney();
            }
        }
        return totalPrice;
    }

    private void setChartData(List<UserConsumeInfo.CatListBean> data, float count) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        if (data.size() > 0) {
            // The total sets each slice's share; for example, amounts 30 and 70 give values 0.3
            // and 0.7.
            double total = sumOrderMoney(data);
            for (int i = 0; i < data.size(); i++) {
                UserConsumeInfo.CatListBean bean = data.get(i);
                if (bean != null) {
                    // If the total is 0 or less, every slice gets 100 and so they draw equally.
                    // The label is the category name, and the entry's data is the price formatted
                    // through the common_price string.
                    entries.add(new PieEntry(total <= 0 ? 100 : (float) (bean.getOrderMoney() / total), bean.getCateName(), getFormattedString(R.string.common_price, new Object[]{JXSGUtil.formatDecimal(bean.getOrderMoney())})));
                }
            }
        } else {
            // With no categories, a single full placeholder slice is drawn with a zero price.
            entries.add(new PieEntry(100, "全部", "¥0"));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(sliceColors);
        dataSet.setValueLinePart1OffsetPercentage(100f);
        dataSet.setValueLinePart1Length(1f);
        dataSet.setValueLinePart2Length(0.2f);
        dataSet.setHighlightEnabled(true);
        dataSet.setValueLineColor(Color.BLACK);
        // Both name and value sit outside their slice, joined by a black line whose first part
        // starts at the slice edge.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData pieData = new PieData(dataSet);
        // The formatter is applied to every value label the chart draws.
        pieData.setValueFormatter(new PassThroughLabelFormatter());

        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(getResColor(R.color.gray4));

        chart.setData(pieData);
        pieData.setDrawValues(true);


        // undo all highlights
        chart.highlightValues(null);

        // This forces a redraw so the new data and settings appear at once.
        chart.invalidate();
    }
}
