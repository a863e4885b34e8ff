/*
 * Shows a full-screen popup with three linked wheels for province, city and district, fed by the
 * shared RegionCache. Showing is deferred: showAtLocation only records the anchor and starts a
 * cache load. On the main thread, the selection is then rebuilt from the district id given at
 * construction, the wheels get listeners, and the popup appears. Turning a wheel refills the
 * wheels below it and picks their first entries. Confirm builds a display name from the ids and
 * hands them to whichever known activity hosts the popup; dismissal clears the cache callback and
 * the anchor.
 */
package com.melrifen.app.business.shipping_address.region;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.RecommendShopActivity;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.AbstractWheelAdapter;
import com.melrifen.app.business.shipping_address.AddAddressActivity;
import com.melrifen.app.business.shipping_address.EditAddressActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.provinces.City;
import com.melrifen.app.model.provinces.Province;
import com.melrifen.app.model.provinces.Region;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, PopupWindow.OnDismissListener {
    private Activity activity;
    /**
     * Anchor given to showAtLocation; it is held until the cache load finishes and cleared on
     * dismiss.
     */
    private View parentView;
    /**
     * Single-child container wrapping the inflated layout; it is the popup's content, and flipping
     * starts only after the popup is shown.
     */
    private ViewFlipper viewFlipper;

    private View rootView;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView regionWheel;

    private WheelListAdapter<Province> provinceAdapter;
    private WheelListAdapter<City> cityAdapter;
    private WheelListAdapter<Region> regionAdapter;

    /**
     * Lists backing the wheels; each one is replaced whenever the wheel above it changes.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<Region> regions;

    /**
     * Null means not yet resolved by restoreSelection; an empty string means nothing is chosen
     * (the hint slot). An empty provinceId also disables the city wheel, and an empty cityId
     * disables the district wheel.
     */
    private String provinceId; // 当前选中的省份 id
    private String cityId; // 当前选中的城市 id
    private String districtId; // 当前选中的地区 id

    private final RegionCache regionRepository = RegionCache.getInstance();

    /**
     * districtId is the id to preselect and may be null or empty, in which case the wheels start
     * on the hint or on the first entries. Views are built here, but nothing is shown until
     * showAtLocation.
     */
    public RegionPickerPopup(Activity activity, String districtId) {
        super(activity);
        this.activity = activity;
        this.districtId = districtId;
        // Registers itself so that every dismissal, whatever triggers it, runs the cleanup in
        // onDismiss.
        setOnDismissListener(this);
        initViews();
    }

    /**
     * Called only after restoreSelection has positioned the wheels, so on the first show the
     * restoring setCurrentItem calls are not routed to onChanged.
     */
    private void bindWheelListeners() {
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        regionWheel.addChangingListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then placed inside the flipper below, which gets match-parent
        // layout params.
        rootView = inflater.inflate(R.layout.view_region_pop, null);
        viewFlipper = new ViewFlipper(activity);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        provinceWheel = (WheelView) rootView.findViewById(R.id.wv_province);
        provinceWheel.setDrawCenterLines(true);
        cityWheel = (WheelView) rootView.findViewById(R.id.wv_city);
        cityWheel.setDrawCenterLines(true);
        regionWheel = (WheelView) rootView.findViewById(R.id.wv_region);
        regionWheel.setDrawCenterLines(true);

        TextView btnConfirmRegion = (TextView) rootView.findViewById(R.id.tv_confirm);
        TextView btnCancelRegion = (TextView) rootView.findViewById(R.id.tv_cancel);
        btnConfirmRegion.setOnClickListener(this);
        btnCancelRegion.setOnClickListener(this);

        // The popup's content view is the flipper, not rootView itself.
        viewFlipper.addView(rootView);
        viewFlipper.setFlipInterval(6000000);
        setContentView(viewFlipper);

        // Fills the window and takes focus so the wheels and buttons receive input; the background
        // drawable is fully transparent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);  //设置焦点为可点击
        setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置弹窗的背景
        update();
    }

    @Override
    public void onClick(View view) {
        // Built from whichever of the three ids resolve in the cache, joined by two spaces; an id
        // that does not resolve is skipped, so the name can be empty.
        String regionName = "";
        switch (view.getId()) {
             case R.id.tv_confirm:
                 if (regionRepository.getProvince(provinceId) != null) {
                     regionName += regionRepository.getProvince(provinceId).getProvinceName() + "  ";
                 }
                 if (regionRepository.getCity(cityId) != null) {
                     regionName += regionRepository.getCity(cityId).getCityName() + "  ";
                 }
                 if (regionRepository.getDistrict(districtId) != null) {
                     regionName += regionRepository.getDistrict(districtId).getDistrictName();
                 }
                // Dispatch goes by the concrete activity type; a host that is none of these four
                // gets no callback, but the popup still closes.
                if (activity instanceof AddAddressActivity) {
                    // An empty district is replaced by the province id before reporting. This also
                    // overwrites the field, so a later show restores from that value.
                    if ("".equals(districtId)) {
                        districtId = provinceId;
                    }
                    ((AddAddressActivity) activity).onRegionSelected(provinceId, cityId, districtId, regionName);
                } else if (activity instanceof RecommendShopActivity) {
                    if ("".equals(districtId)) {
                        districtId = provinceId;
                    }
                    ((RecommendShopActivity) activity).onRegionSelected(provinceId, cityId, districtId, regionName);
                } else if (activity instanceof UserInfoActivity) {
                    if ("".equals(districtId)) {
                        // This screen receives a single id, so without a district it gets the
                        // city id, which already carries the province prefix.
                        districtId = cityId;
                    }
                    ((UserInfoActivity) activity).onRegionSelected(districtId, regionName);
                } else if (activity instanceof EditAddressActivity) {
                    if ("".equals(districtId)) {
                        districtId = provinceId;
                    }
                    ((EditAddressActivity) activity).onRegionSelected(provinceId, cityId, districtId, regionName);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }

        dismiss();
    }

    @Override
    public void onDismiss() {
        // Also forgets the anchor, so the closed popup keeps no reference to the parent view.
        RegionCache.getInstance().clearCallback();
        parentView = null;
    }

    /**
     * addressDetailNow is the district id whose province, city and district should be preselected.
     */
    private void showAfterLoad(final String addressDetailNow) {
        RegionCache.getInstance().loadData(new RegionCache.FinishListener() {
            @Override
            public void onFinish() {
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The load can finish while the activity is closing; showing then
                            // would target a window that is going away, so the popup is not shown.
                            if (AndroidUtil.isActivityFinishing(activity)) return;
                            restoreSelection(addressDetailNow);
                            bindWheelListeners();
                            // Calls super because this class overrides showAtLocation to start a
                            // load; calling the override here would start another load instead of
                            // showing.
                            RegionPickerPopup.super.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                            if (viewFlipper != null) {
                                viewFlipper.startFlipping();
                            }
                        } catch (Exception e) {
                            // Any failure while restoring or showing is reported rather than
                            // crashing the main thread.
                            ErrorReporter.reportThrowable(e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The gravity and offsets passed in are ignored; the popup is always shown at the bottom
        // with zero offset once data is loaded.
        parentView = parent;
        showAfterLoad(this.districtId);
    }


    /**
     * 更新对应的滚轮显示
     */
    private void restoreSelection(@Nullable String addressDetailNow) {
        provinces = regionRepository.getProvinces();

        if (!TextUtils.isEmpty(addressDetailNow)) {
            // Ids nest by length. For example, with 123456 the province id is 12 (all but the last
            // four characters) and the city id is 1234 (all but the last two). Empty ids and ids
            // shorter than six characters leave the fields as they were.
            if (addressDetailNow.length() >= 6) {
                provinceId = addressDetailNow.substring(0, addressDetailNow.length() - 4);
                cityId = addressDetailNow.substring(0, addressDetailNow.length() - 2);
                districtId = addressDetailNow;
                cities = regionRepository.getCities(provinceId);
                regions = regionRepository.getDistricts(cityId);
            }
        }

        // If the province or its city list is unresolved, it falls back to no province: provinceId
        // becomes empty and regions is dropped, so the next block resolves the city again.
        if (provinceId == null || cities == null) {
            provinceId = "";
            cities = regionRepository.getCities(provinceId);
            regions = null;
        }

        // For an unresolved city, it stays empty when there is no province and otherwise takes the
        // first city. districtId is then nulled so the next block picks a district for that city.
        if (cityId == null || regions == null) {
            if (isProvinceEmpty()) {
                cityId = "";
            } else {
                City city = CollectionUtil.getFirst(cities);
                cityId = city == null ? "" : city.getCityId();
            }
            regions = regionRepository.getDistricts(cityId);
            districtId = null;
        }

        if (districtId == null) {
            if (isProvinceEmpty()) {
                districtId = "";
            } else {
                Region region = CollectionUtil.getFirst(regions);
                districtId = region != null ? region.getDistrictId() : "";
            }
        }

        // The province wheel always reserves position 0 for the hint. The city and district wheels
        // get an empty hint slot only while no province is chosen.
        provinceAdapter = new WheelListAdapter<>(activity, provinces, ResourceUtil.getStringRes(R.string.address_region_dialog_hint), true);
        provinceWheel.setViewAdapter(provinceAdapter);
        // indexOfId returns -1 for an empty or unknown id, and clamping to 0 lands on the hint
        // slot, or on the first entry when there is no hint.
        provinceWheel.setCurrentItem(Math.max(0, provinceAdapter.indexOfId(provinceId)));

        cityAdapter = new WheelListAdapter<>(activity, cities, "", isProvinceEmpty());
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(Math.max(0, cityAdapter.indexOfId(cityId)));
        cityWheel.setEnabled(!TextUtils.isEmpty(provinceId));

        regionAdapter = new WheelListAdapter<>(activity, regions, "", isProvinceEmpty());
        regionWheel.setViewAdapter(regionAdapter);
        regionWheel.setCurrentItem(Math.max(0, regionAdapter.indexOfId(districtId)));
        regionWheel.setEnabled(!TextUtils.isEmpty(cityId));


        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        regionWheel.setVisibleItems(7);
    }

    /**
     * 根据 province id 更新 city
     */
    private void updateCities() {
        // Moves cityId to the first city, or to empty when no province is chosen. districtId is
        // not touched here, so callers must follow with updateDistricts.
        cities = regionRepository.getCities(provinceId);
        if (isProvinceEmpty()) {
            cityId = "";
        } else {
            City city = CollectionUtil.getFirst(cities);
            cityId = city != null ? city.getCityId() : "";
        }

        cityAdapter = new WheelListAdapter<>(activity, cities, "", isProvinceEmpty());
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(Math.max(0, cityAdapter.indexOfId(cityId)));
        cityWheel.setEnabled(!TextUtils.isEmpty(provinceId));
    }


    /**
     * 根据 city id 更新 district
     */
    private void updateDistricts() {
        // With no province the district is forced to empty even if the list has entries; otherwise
        // the first district is taken, or empty if the list is empty.
        regions = regionRepository.getDistricts(cityId);
        if (isProvinceEmpty()) {
            districtId = "";
        } else {
            Region region = CollectionUtil.getFirst(regions);
            districtId = region != null ? region.getDistrictId() : "";
        }

        regionAdapter = new WheelListAdapter<>(activity, regions, "", isProvinceEmpty());
        regionWheel.setViewAdapter(regionAdapter);
        regionWheel.setCurrentItem(Math.max(0, regionAdapter.indexOfId(districtId)));
        regionWheel.setEnabled(!TextUtils.isEmpty(cityId));
    }

    private boolean isProvinceEmpty() {
        return TextUtils.isEmpty(provinceId);
    }

    /**
     * Each branch reads the item at the wheel's current position instead of using newValue;
     * landing on the hint slot gives null and therefore an empty id. A province change refreshes
     * cities first, because updateDistricts reads the cityId that updateCities has just set.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            Province province = provinceAdapter.getItem(provinceWheel.getCurrentItem());
            provinceId = province != null ? province.getProvinceId() : "";
            updateCities();
            updateDistricts(); // 直接更新
        } else if (wheel == cityWheel) {
            City city = cityAdapter.getItem(cityWheel.getCurrentItem());
            cityId = city != null ? city.getCityId() : "";
            updateDistricts();
        } else if (wheel == regionWheel) {
            Region region = regionAdapter.getItem(regionWheel.getCurrentItem());
            districtId = region != null ? region.getDistrictId() : "";
        }
    }


    /**
     * 滚轮列表适配器，showHint 时首项为提示文字
     */
    private static class WheelListAdapter<T> extends AbstractWheelAdapter {
        /**
         * Copies the list so that later changes to the caller's list do not shift positions; a
         * null list gives an empty wheel.
         */
        private final List<T> items = new ArrayList<>();
        private final String hint;
        /**
         * Set to 1 when a hint occupies position 0 and 0 otherwise; a list index is always the
         * adapter position minus this value.
         */
        private final int hintOffset;

        @Override
        protected CharSequence getItemText(int index) {
            if (index < hintOffset) {
                return hint;
            }

            // Names are picked by runtime type; an item of any other type, or one with a null
            // name, shows as blank.
            Object item = com.melrifen.base.util.CollectionUtil.get(items, index - hintOffset);
            String name = null;
            if (item instanceof Province) {
                name = ((Province) item).getProvinceName();
            } else if (item instanceof City) {
                name = ((City) item).getCityName();
            } else if (item instanceof Region) {
                name = ((Region) item).getDistrictName();
            }
            return name == null ? "" : name;
        }

        @Nullable
        public T getItem(int index) {
            // The hint slot has no backing item, so callers treat null as nothing chosen.
            if (index < hintOffset) {
                return null;
            }
            return com.melrifen.base.util.CollectionUtil.get(items, index - hintOffset);
        }

        private WheelListAdapter(@NonNull Context context,  @Nullable List<T> items,
                                 String hint, boolean showHint) {
            super(context);
            if (items != null) {
                this.items.addAll(items);
            }
            this.hint = hint;
            this.hintOffset = showHint ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // The count includes the hint slot; for example, three cities with a hint give four
            // positions.
            return com.melrifen.base.util.CollectionUtil.size(items) + hintOffset;
        }

        public int indexOfId(@Nullable String id) {
            // An empty id never matches, even though the hint slot stands for an empty selection.
            if (TextUtils.isEmpty(id)) {
                return -1;
            }

            // Scans adapter positions rather than list indices, so the result can go straight to
            // setCurrentItem. For example, with a hint and provinces [A, B], B's id gives 2. The
            // hint slot has a null id, which never equals a non-empty id.
            for (int i = 0, count = getItemCount(); i < count; ++i) {
                T item = getItem(i);

                String curId = null;
                if (item instanceof Province) {
                    curId = ((Province) item).getProvinceId();
                } else if (item instanceof City) {
                    curId = ((City) item).getCityId();
                } else if (item instanceof Region) {
                    curId = ((Region) item).getDistrictId();
                }

                if (ObjectsCompat.equals(id, curId)) {
                    return i;
                }
            }

            return -1;
        }

    }


}
