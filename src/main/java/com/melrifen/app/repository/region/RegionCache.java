/*
 * Holds the province, city and district tables in memory: one province list plus three maps keyed
 * by id, loaded lazily on the first lookup. Data comes from the downloaded JSON file whose path
 * RegionDataSource supplies. It falls back to the bundled asset ProvinceCityDistrict_GBM.json when
 * the path is empty, the file is missing, parsing throws, or the file yields no provinces. Each
 * getter calls initCache() when its own structure is null or empty, then reads it. loadData() and
 * refresh() start a download through RegionDataSource, and release() drops the tables and cancels
 * the source.
 */
package com.melrifen.app.repository.region;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.provinces.City;
import com.melrifen.app.model.provinces.Province;
import com.melrifen.app.model.provinces.Region;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.IoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionCache {

    /**
     * The four structures are built together in buildCache() and cleared together in clearCache().
     * The "already inited" checks require all four to be non-null.
     */
    private List<Province> provinces;
    private Map<String, Region> districtsById;
    private Map<String, City> citiesById;
    private Map<String, Province> provincesById;
    private RegionDataSource dataSource;

    /**
     * Created lazily in getInstance(), with no locking around the null check.
     */
    private static RegionCache instance = null;

    public static RegionCache getInstance() {
        if (instance == null) {
            instance = new RegionCache();
        }
        return instance;
    }

    private RegionCache() {
    }

    /**
     * 构建cache
     */
    private void initCache() {
        LogUtil.error(TAG, "initCache()");
        // All four must be non-null to count as built; any partial state falls through and
        // reloads.
        if (provinces != null && districtsById != null && citiesById != null && provincesById != null) {
            LogUtil.error(TAG, "initCache() has inited!!!");
            return;
        }

        /**
         * 如果请求行政区划表成功，就使用json里的数据
         */
        String filePath = getCacheFilePath();
        initCacheFromFile(filePath);
    }

    private void initCacheFromFile(String filePath) {
        // The file is read while holding RegionDataSource.lock, so code synchronized on that same
        // lock cannot run alongside this read.
        synchronized (RegionDataSource.lock) {
            LogUtil.error(TAG, "initCacheFromFile() use filePath=", filePath);
            JsonReader reader = null;
            InputStream inputStream = null;

            try {
                if (!TextUtils.isEmpty(filePath)) {
                    boolean isFileExists = new File(filePath).exists();
                    if (!isFileExists) {
                        LogUtil.error(TAG, "initCacheFromFile() file is not exists!!!");
                        // The assets path returns early when a complete cache already exists, so a
                        // missing file keeps the current tables.
                        initCacheFromAssets();
                        return;
                    }

                    inputStream = new FileInputStream(filePath);
                    Gson gson = new Gson();

                    reader = gson.newJsonReader(new InputStreamReader(inputStream, "utf-8"));
                    ArrayList<Province> resultList = gson.fromJson(reader, new TypeToken<ArrayList<Province>>() {}.getType());
                    // A null or empty parse result does not clear the existing tables; it only
                    // tries the asset copy.
                    if (resultList == null || resultList.isEmpty()) {
                        initCacheFromAssets();
                        return;
                    }

                    // Clearing happens only after a non-empty parse, so a usable file fully
                    // replaces earlier data, while an unusable one never removes it.
                    clearCache();
                    buildCache(resultList);
                } else {
                    LogUtil.error(TAG, "initCacheFromFile() filePath is null");
                    initCacheFromAssets();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "initCacheFromFile() error:", e);
                // Any read or parse error, including malformed JSON, routes to the asset copy.
                // Both streams are closed in finally either way.
                initCacheFromAssets();
            } finally {
                IoUtil.closeQuietly(reader);
                IoUtil.closeQuietly(inputStream);
            }
        }
    }

    /**
     * 使用assets里的行政区划表
     */
    private void initCacheFromAssets() {
        LogUtil.error(TAG, "initCacheFromAssets()");
        if (provinces != null && districtsById != null && citiesById != null && provincesById != null) {
            LogUtil.error(TAG, "initCacheFromAssets() has inited !!!");
            return;
        }

        JsonReader reader = null;
        InputStream inputStream = null;

        try {
            LogUtil.error(TAG, "initCacheFromAssets() use assets !");
            inputStream = AppGlobal.getApplication().getResources().getAssets().open("ProvinceCityDistrict_GBM.json");

            Gson gson = new Gson();
            reader = gson.newJsonReader(new InputStreamReader(inputStream, "utf-8"));
            ArrayList<Province> resultList = gson.fromJson(reader, new TypeToken<ArrayList<Province>>() {}.getType());
            // buildCache returns early on a null or empty list, leaving any tables as they were.
            buildCache(resultList);

        } catch (Exception e) {
            LogUtil.error(TAG, "initCacheFromAssets() error:", e);
            ErrorReporter.reportThrowable(e);
            // This is the last fallback. On failure the user sees a "system busy, please exit and
            // retry" toast, and lookups keep returning null until a later load succeeds.
            ToastUtil.showToast(AppGlobal.getApplication(), "系统繁忙，请退出重试", Toast.LENGTH_SHORT);
        } finally {
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(inputStream);
        }
    }

    /**
     * 构建cache
     */
    private void buildCache(ArrayList<Province> resultList) {
        // Null entries at every level are skipped. Entries with an empty id stay in the province
        // list but are left out of the id maps. For duplicate ids the last entry wins: two
        // provinces with id "11" both appear in provinces, but only the second is in
        // provincesById.
        if (resultList == null || resultList.isEmpty()) {
            return;
        }

        provinces = new ArrayList<>();
        districtsById = new HashMap<>();
        citiesById = new HashMap<>();
        provincesById = new HashMap<>();

        for (Province province : resultList) {
            if (province == null) {
                continue;
            }
            provinces.add(province);
            String provinceId = province.getProvinceId();
            if (!TextUtils.isEmpty(provinceId)) {
                provincesById.put(provinceId, province);
            }

            ArrayList<City> cityList = province.getCitys();
            if (cityList == null) {
                continue;
            }
            for (City city : cityList) {
                if (city == null) {
                    continue;
                }
                String cityId = city.getCityId();
                if (!TextUtils.isEmpty(cityId)) {
                    citiesById.put(cityId, city);
                }
                ArrayList<Region> districtList = city.getDistricts();
                if (districtList == null) {
                    continue;
                }

                for (Region district : districtList) {
                    if (district == null) {
                        continue;
                    }
                    String districtId = district.getDistrictId();
                    if (!TextUtils.isEmpty(districtId)) {
                        districtsById.put(districtId, district);
                    }
                }
            }
        }
    }

    /**
     * Each collection is cleared before being set to null, so a list a caller still holds from
     * getProvinces() becomes empty too. Any exception is swallowed.
     */
    public void clearCache() {
        try {
            if (provinces != null) {
                provinces.clear();
                provinces = null;
            }
            if (districtsById != null) {
                districtsById.clear();
                districtsById = null;
            }
            if (citiesById != null) {
                citiesById.clear();
                citiesById = null;
            }
            if (provincesById != null) {
                provincesById.clear();
                provincesById = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取省份列表
     */
    public List<Province> getProvinces() {
        // An empty list counts as not loaded, so each call retries initCache() until data exists.
        // The result is null if both sources failed.
        if (provinces == null || provinces.size() == 0) {
            initCache();
        }

        return provinces;
    }

    /**
     * 获取某个省份下的城市列表
     *
     * @param provinceId 省份id
     */
    public List<City> getCities(String provinceId) {
        if (provincesById == null || provincesById.size() == 0) {
            initCache();
        }

        // A null or empty provinceId, or one not in the map, gives null. Otherwise the province's
        // own city list is returned, not a copy.
        if (!TextUtils.isEmpty(provinceId) && provincesById != null) {
            Province province = provincesById.get(provinceId);
            if (province == null) {
                return null;
            }
            return province.getCitys();
        }

        return null;
    }

    /**
     * 获取某个城市下的区县列表
     *
     * @param cityId 城市id
     */
    public List<Region> getDistricts(String cityId) {
        if (citiesById == null || citiesById.size() == 0) {
            initCache();
        }

        // Same pattern as getCities: lazy load, then null for an empty or unknown cityId,
        // otherwise the city's own district list.
        if (!TextUtils.isEmpty(cityId) && citiesById != null) {
            City city = citiesById.get(cityId);
            if (city == null) {
                return null;
            }
            return city.getDistricts();
        }

        return null;
    }

    /**
     * 获取city
     */
    public City getCity(String cityId) {
        if (citiesById == null || citiesById.size() == 0) {
            initCache();
        }

        // citiesById is still null if loading failed. A null cityId is passed to HashMap.get,
        // which returns null when no such key exists.
        if (citiesById == null) {
            return null;
        }

        return citiesById.get(cityId);
    }

    /**
     * 获取某个省份
     *
     * @param provinceId 省份Id
     */
    public Province getProvince(String provinceId) {
        if (provincesById == null || provincesById.size() == 0) {
            initCache();
        }
        // Empty ids return null before the map is consulted.
        if (TextUtils.isEmpty(provinceId) || provincesById == null) {
            return null;
        }

        return provincesById.get(provinceId);
    }

    /***
     * 获取区县
     *
     * @param districtId 区县Id
     */

    public Region getDistrict(String districtId) {
        if (districtsById == null || districtsById.size() == 0) {
            initCache();
        }

        // The map is null only if every load attempt failed; unknown ids give null from get().
        if (districtsById == null) {
            return null;
        }

        return districtsById.get(districtId);
    }

    /**
     * 下载最新的行政区划表
     */
    public void refresh() {
        if (dataSource == null) {
            dataSource = new RegionDataSource();
        }
        // The download has no callback, so the tables are not rebuilt when it finishes. The new
        // file is read by a later loadData(), or by initCache() once the tables are empty.
        dataSource.download(null);
    }

    /**
     * 下载行政区划表并初始化cache，完成后回调listener
     */
    public void loadData(FinishListener listener) {
        if (dataSource == null) {
            dataSource = new RegionDataSource();
        }

        // On success, result is used as the downloaded file's path and loaded directly, replacing
        // the current tables if it parses. On failure, initCache() keeps complete tables or loads
        // them from the file or the assets. The listener fires after either path, on whatever
        // thread the data source calls back on.
        dataSource.download(new RegionDataSource.DownloadCallback() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    initCacheFromFile(result);
                } else {
                    initCache();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public String getCacheFilePath() {
        // The data source is created on demand, as in refresh() and loadData(), so a path can be
        // asked for before any download.
        if (dataSource == null) {
            dataSource = new RegionDataSource();
        }
        return dataSource.getRegionFilePath();
    }

    public void clearCallback() {
        LogUtil.error(TAG, "clearCallback()");
        if (dataSource != null) {
            dataSource.setCallback(null);
        }
    }

    public Province getProvinceById(String provinceId) {
        return getProvince(provinceId);
    }

    public List<City> getCitiesByProvinceId(String provinceId) {
        return getCities(provinceId);
    }

    public City getCityById(String cityId) {
        return getCity(cityId);
    }

    public void release() {
        // Tables are dropped and the callback detached first; then the download is cancelled and
        // the source discarded, so the next use creates a new one. The singleton itself stays, and
        // getters reload lazily afterwards.
        try {
            clearCache();
            clearCallback();

            if (dataSource != null) {
                dataSource.cancel();
                dataSource = null;
            }
        } catch (Exception e) {
        }
    }

    public interface FinishListener {
        void onFinish();
    }

    public static final String TAG = RegionCache.class.getSimpleName();
}
