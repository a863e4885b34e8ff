/*
 * Shows a bottom dialog with a province wheel and a dependent city wheel, both filled from the
 * RegionCache singleton. show() is overridden to ask the cache to load data first; when loading
 * finishes, it fills the wheels on the main thread and then calls Dialog.show if the context is
 * still alive. The selection is kept as province and city id strings, with an empty string meaning
 * none. Moving the province wheel rebuilds the city list and resets the city to the first entry.
 * Confirm resolves both ids back to names through the cache, passes ids and a combined name to the
 * listener, and then dismisses.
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

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.ArrayWheelAdapter;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.provinces.City;
import com.melrifen.app.model.provinces.Province;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

import java.util.List;

/**
 * Description: Dialog for picking a region at province and city level.
 */
public class RegionPickerDialog extends Dialog
        implements View.OnClickListener,
        OnWheelChangedListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private List<Province> provinces;
    /**
     * These are the cities of the current province, replaced by updateCityWheel; onChanged indexes
     * into them, so they must stay in step with the city wheel's adapter.
     */
    private List<City> cities;
    /**
     * 记住的选择的省份id
     */
    private String selectedProvinceId = "";

    /**
     * It stays null until initSelection runs inside the load callback, and confirm skips the
     * listener while it is null.
     */
    private RegionCache regionRepository;

    private OnRegionPickedListener listener;
    /**
     * 记住的选择的城市id
     */
    private String selectedCityId = "";

    /**
     * The layout is set up the same way as the bank picker, and the dialog registers itself for
     * its own cancel and dismiss events.
     */
    public RegionPickerDialog(Context context, int width) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_region);
        LinearLayout root = (LinearLayout) findViewById(R.id.dlg_root);
        FrameLayout.LayoutParams root_lp = (FrameLayout.LayoutParams) root.getLayoutParams();
        root_lp.width = AndroidUtil.getScreenWidth(context);
        root.setLayoutParams(root_lp);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        //初始化时设置回调，处理是否关闭
        setOnCancelListener(this);

        // Dialog holds a single dismiss listener, so a later setOnDismissListener call by a caller
        // would replace this one.
        setOnDismissListener(this);

        bindViews(root);
    }

    /**
     * initSelection first defaults to the first province and its first city, then a null or empty
     * province list clears both ids and stops. A list whose first entry is null still gets here
     * and builds the wheels.
     */
    private void setupProvinceWheel() {
        initSelection();
        if (provinces == null) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }
        int province_size = provinces.size();
        if (province_size < 1) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }
        // As in the bank picker, a null or unnamed province leaves a null slot so that wheel
        // positions match list indexes.
        String[] provinceNames = new String[province_size];
        for (int i = 0; i < (province_size); i++) {
            Province province = provinces.get(i);
            if (province != null && !TextUtils.isEmpty(province.getProvinceName())) {
                provinceNames[i] = provinces.get(i).getProvinceName();
            }
        }
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), provinceNames));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        // The cities follow the province wheel's current item, which replaces the first-province
        // default from initSelection whenever the two differ.
        updateCityWheel();
    }

    /**
     * 更新cityWheel
     */
    private void updateCityWheel() {
        // Example: the province wheel at position 2 takes provinces.get(2), loads its cities from
        // the cache, selects the first city's id and shows the city names with the wheel at 0.
        int positon = provinceWheel.getCurrentItem();
        if (null != provinces && provinces.size() > positon) {
            Province province = provinces.get(positon);
            //防止遍历到空的province
            if (province == null) {
                // For a null province only the city id is cleared; the province id and the city
                // wheel keep their previous state.
                selectedCityId = "";
                return;
            }
            selectedProvinceId = province.getProvinceId();
            cities = regionRepository.getCities(selectedProvinceId);
            //防止遍历到空的city或者city为空
            if (null == cities) {
                selectedCityId = "";
                cityWheel.setViewAdapter(null);
                return;
            }
            int city_size = cities.size();
            if (city_size < 1) {
                cityWheel.setViewAdapter(null);
                selectedCityId = "";
                return;
            } else {
                City city = cities.get(0);
                // If the first city is null, selectedCityId keeps its previous value.
                if (null != city) {
                    selectedCityId = city.getCityId();
                }
            }
            String[] cityNames = new String[city_size];
            //防止遍历到空的city,但是进行赋值操作的时候，有可能也是空的，所以在adapter 从0开始
            for (int i = 0; i < (city_size); i++) {
                City city = cities.get(i);
                if (city != null && !TextUtils.isEmpty(city.getCityName())) {
                    cityNames[i] = cities.get(i).getCityName();
                }
            }
            if (city_size < 1) {
                cityNames = new String[1];
                cityNames[0] = "";
            }
            cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), cityNames));
            // Resetting to position 0 keeps the wheel consistent with the first-city id chosen
            // above.
            cityWheel.setCurrentItem(0);
        } else {
            // A wheel position past the end of the province list clears only the city.
            selectedCityId = "";
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel and dismiss both call clearCallback on the cache, so either way out runs it.
        RegionCache.getInstance().clearCallback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Before the first load has finished, regionRepository is null and confirm only
                // dismisses.
                if (null != listener && null != regionRepository) {
                    String regionName = "";
                    if (!TextUtils.isEmpty(selectedProvinceId)) {
                        // The name is the province name, two spaces, then the city name; province
                        // "A" and city "B" give "A  B". An unnamed province with a named city
                        // gives "  B", and an empty province id gives an empty name while the
                        // empty ids are still delivered.
                        StringBuffer sb = new StringBuffer();
                        Province province = regionRepository.getProvince(selectedProvinceId);
                        if (null != province && !TextUtils.isEmpty(province.getProvinceName())) {
                            sb.append(province.getProvinceName());
                        }
                        if (!TextUtils.isEmpty(selectedCityId)) {
                            City city = regionRepository.getCity(selectedCityId);
                            if (null != city && !TextUtils.isEmpty(city.getCityName())) {
                                sb.append("  ");
                                sb.append(city.getCityName());
                            }
                        }
                        regionName = sb.toString();
                    }
                    LogUtil.error("TEST", "provinceId =" + selectedProvinceId
                            + ", cityId=" + selectedCityId
                            + ", name=" + regionName);
                    listener.onRegionPicked(selectedProvinceId, selectedCityId, regionName);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RegionCache.getInstance().clearCallback();
    }

    @Override
    public void show() {
        // show does not display the dialog at once; every call starts a cache load, and the dialog
        // appears only after it finishes.
        loadAndShow();
    }

    /**
     * Bind all the views of the dialog.
     */
    private void bindViews(View root) {
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);
        TextView titleView = (TextView) root.findViewById(R.id.tv_title);
        confirmButton = (TextView) root.findViewById(R.id.tv_confirm);
        provinceWheel = (WheelView) root.findViewById(R.id.wv_province);
        cityWheel = (WheelView) root.findViewById(R.id.wv_city);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    private void loadAndShow() {
        //存在回调，需要设置关闭状态
        RegionCache.getInstance().loadData(new RegionCache.FinishListener() {
            @Override
            public void onFinish() {
                // The finish callback is posted to the main thread because it changes views and
                // shows the window.
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setupProvinceWheel();
                            if (!AndroidUtil.isContextDestroyed(getContext())) {
                                // This calls Dialog.show directly, skipping the overridden show,
                                // which would start another load instead of displaying.
                                RegionPickerDialog.super.show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * A province change rebuilds the city wheel; a city change takes the id at the city wheel's
     * current item, or clears it for an out-of-range position or a null entry.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            int positon = cityWheel.getCurrentItem();
            if (null != cities && cities.size() > positon) {
                City c = cities.get(positon);
                if (null != c) {
                    selectedCityId = c.getCityId();
                    return;
                }
            }
            selectedCityId = "";
        }

    }

    /**
     * Refreshes the repository reference and the province list from the cache, then defaults to
     * the first province and that province's first city. A null or empty list, or a null first
     * province, clears both ids.
     */
    protected void initSelection() {
        regionRepository = RegionCache.getInstance();
        provinces = regionRepository.getProvinces();
        if (null == provinces || provinces.size() <= 0 || null == provinces.get(0)) {
            selectedProvinceId = "";
            selectedCityId = "";
            return;
        }
        Province p = provinces.get(0);
        selectedProvinceId = p.getProvinceId();
        cities = regionRepository.getCities(p.getProvinceId());
        if (null == cities || cities.size() <= 0 || null == cities.get(0)) {
            selectedCityId = "";
        } else {
            selectedCityId = cities.get(0).getCityId() + "";
        }
    }

    public interface OnRegionPickedListener {
        /**
         * Either id may be an empty string when nothing could be selected, and the name is then
         * empty or partial.
         */
        void onRegionPicked(String provinceId, String cityId, String name);
    }

    public void setListener(OnRegionPickedListener listener) {
        this.listener = listener;
    }
}
