/*
 * A bottom-anchored province/city picker built from two linked wheels. show() does not display the
 * dialog at once: it asks the RegionCache singleton to load region data, and when loading finishes
 * it fills the province wheel on the main thread and only then calls the real Dialog.show. Moving
 * the province wheel rebuilds the city wheel and resets the city to the first one of that
 * province. Selected ids are kept as strings, with "" meaning no selection. On confirm, the dialog
 * builds a display name from the cache and passes both ids and the name to the listener; cancel
 * and dismiss both call the cache's clearCallback.
 */
package com.melrifen.app.business.bindbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.ArrayWheelAdapter;
import com.melrifen.app.model.provinces.City;
import com.melrifen.app.model.provinces.Province;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.util.List;

public class RegionSelectDialog extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, OnWheelChangedListener {

    private TextView cancelButton;
    private TextView titleView;
    private TextView confirmButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;


    /**
     * "" means nothing is selected; these two values are exactly what onRegionSelected receives.
     */
    private String selectedProvinceId = "";
    private String selectedCityId = "";

    private List<Province> provinces;
    /**
     * Cities of the currently selected province, in the same order as the city wheel's items.
     */
    private List<City> cities;
    /**
     * Assigned only in loadSelectionDefaults, so it stays null until the first load finishes;
     * confirm skips the listener while it is null.
     */
    private RegionCache regionRepository;
    private OnRegionSelectedListener listener;

    public RegionSelectDialog(Context context, int runType) {
        super(context, R.style.MyDialog);
        this.setContentView(R.layout.dialog_region);
        LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.dlg_root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.width = AndroidUtils.getScreenWidth(context);
        mainLayout.setLayoutParams(lp);
        this.setCanceledOnTouchOutside(true);
        Window w = this.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_anim_bottom);
        // The dialog is its own cancel and dismiss listener, so closing it in any way reaches
        // clearCallback on the cache.
        this.setOnCancelListener(this);
        this.setOnDismissListener(this);
        initViews(mainLayout);
    }

    // The dialog is shown only once the region data has been loaded.
    @Override
    public void show() {
        loadRegions();
    }

    /**
     * loadData may call back after the dialog has already been closed; onCancel and onDismiss call
     * clearCallback for that case.
     */
    private void loadRegions() {
        RegionCache.getInstance().loadData(new RegionCache.FinishListener() {

            @Override
            public void onFinish() {
                // View updates and super.show() are posted to the main thread, since onFinish is
                // not relied on to arrive there.
                JXSGApplication.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            populateProvinces();

                            // super.show is skipped when AndroidUtils reports the context
                            // destroyed. Any exception thrown while populating or showing is
                            // caught and dropped, and the dialog then stays hidden.
                            if (!AndroidUtils.isContextDestroyed(getContext())) {
                                RegionSelectDialog.super.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    private void initViews(View mainLayout) {
        cancelButton = (TextView) mainLayout.findViewById(R.id.tv_cancel);
        titleView = (TextView) mainLayout.findViewById(R.id.tv_title);
        confirmButton = (TextView) mainLayout.findViewById(R.id.tv_confirm);
        provinceWheel = (WheelView) mainLayout.findViewById(R.id.wv_province);
        cityWheel = (WheelView) mainLayout.findViewById(R.id.wv_city);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    /**
     * Runs loadSelectionDefaults first, so regionRepository and provinces are refreshed and the
     * ids default to the first province and its first city. Province labels are built by index to
     * match the provinces list; a null or empty list clears both ids and leaves the wheels as they
     * were.
     */
    private void populateProvinces() {
        loadSelectionDefaults();

        if (provinces == null) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }

        int size = provinces.size();
        if (size < 1) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }

        String[] strArray = new String[size];
        for (int i = 0; i < size; i++) {
            Province province = provinces.get(i);
            if (province != null && !TextUtils.isEmpty(province.getProvinceName())) {
                strArray[i] = province.getProvinceName();
            }
        }

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), strArray));
        provinceWheel.setVisibleItems(7);
        // Only the visible-row count is set here; the city wheel's adapter comes from
        // updateCities.
        cityWheel.setVisibleItems(7);

        // Builds the city wheel for whichever province the wheel currently shows.
        updateCities();
    }

    /**
     * Derives everything from the province wheel's current item. For example, with the wheel at
     * index 2, provinces.get(2) supplies selectedProvinceId, its cities are fetched from the
     * cache, selectedCityId becomes the first city's id and the city wheel is reset to item 0. An
     * out-of-range index or a null province clears only the city id and keeps the previous
     * province id.
     */
    private void updateCities() {
        int currentItem = provinceWheel.getCurrentItem();
        if (provinces == null || provinces.size() <= currentItem) {
            selectedCityId = "";
            return;
        }

        Province province = provinces.get(currentItem);
        if (province == null) {
            selectedCityId = "";
            return;
        }

        selectedProvinceId = province.getProvinceId();
        cities = regionRepository.getCitiesByProvinceId(selectedProvinceId);
        // With no cities, the city wheel's adapter is cleared so it shows nothing from the
        // previous province.
        if (cities == null) {
            selectedCityId = "";
            cityWheel.setViewAdapter(null);
            return;
        }

        int size = cities.size();
        if (size < 1) {
            cityWheel.setViewAdapter(null);
            selectedCityId = "";
            return;
        }

        City city = cities.get(0);
        if (city != null) {
            selectedCityId = city.getCityId();
        }

        String[] strArray = new String[size];
        for (int i = 0; i < size; i++) {
            City item = cities.get(i);
            if (item != null && !TextUtils.isEmpty(item.getCityName())) {
                strArray[i] = item.getCityName();
            }
        }

        if (strArray.length < 1) {
            strArray = new String[]{""};
        }

        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), strArray));
        cityWheel.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // The name is looked up by id in the cache, not taken from the wheel labels. It stays
            // "" when no province is selected, is the province name alone when there is no city,
            // and otherwise joins the two with two spaces, e.g. province "A" and city "B" give "A
            // B".
            if (listener != null && regionRepository != null) {

                StringBuffer buffer = null;
                String name = "";
                if (!TextUtils.isEmpty(selectedProvinceId)) {
                    buffer = new StringBuffer();
                    Province province = regionRepository.getProvinceById(selectedProvinceId);
                    if (province != null && !TextUtils.isEmpty(province.getProvinceName())) {
                        buffer.append(province.getProvinceName());
                    }
                    if (!TextUtils.isEmpty(selectedCityId)) {
                        City city = regionRepository.getCityById(selectedCityId);
                        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
                            buffer.append("  ").append(city.getCityName());
                        }
                    }

                    name = buffer.toString();
                }

                // Writes the ids and the composed name to DebugLog under the "TEST" tag.
                DebugLog.logError("TEST", "provinceId =" + selectedProvinceId + ", cityId=" + selectedCityId + ", name=" + name);
                listener.onRegionSelected(selectedProvinceId, selectedCityId, name);
            }

            dismiss();

            return;
        } else if (id == R.id.tv_cancel) {

            dismiss();

            return;
        }


    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the whole city list; a city change maps the current item back
        // to its id, and an out-of-range index or a null entry clears the city id to "".
        if (wheel == provinceWheel) {

            updateCities();

        } else if (wheel == cityWheel) {

            int currentItem = cityWheel.getCurrentItem();
            if (cities != null && cities.size() > currentItem) {
                City city = cities.get(currentItem);
                if (city != null) {
                    selectedCityId = city.getCityId();
                    return;
                }
            }
            selectedCityId = "";
        }
    }

    /**
     * Protected, so subclasses can replace the defaults. Re-reads the cache and selects the first
     * province and that province's first city; a missing or null first province clears both ids,
     * and a missing or null first city clears only the city id.
     */
    protected void loadSelectionDefaults() {
        regionRepository = RegionCache.getInstance();
        provinces = regionRepository.getProvinces();
        if (provinces == null || provinces.size() <= 0 || provinces.get(0) == null) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }
        Province province = provinces.get(0);
        selectedProvinceId = province.getProvinceId();
        cities = regionRepository.getCitiesByProvinceId(province.getProvinceId());
        if (cities == null || cities.size() <= 0 || cities.get(0) == null) {
            selectedCityId = "";
            return;
        }
        selectedCityId = cities.get(0).getCityId() + "";
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener l) {
        listener = l;
    }

    public interface OnRegionSelectedListener {

        void onRegionSelected(String provinceId, String cityId, String name);
    }

    /**
     * Cancel and dismiss both call clearCallback on the cache.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        RegionCache.getInstance().clearCallback();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RegionCache.getInstance().clearCallback();
    }


}
