/*
 * Hosts one of two child store pages inside a single container, choosing by the show type from the
 * activity-scoped MyShopUiModel: 0 shows MyShopFragment, 2 shows MakerShopFragment, any other
 * value hides both. Child fragments are added once under fixed tags and then only shown or hidden,
 * so each keeps its state while switching. After state restoration the children are found again by
 * tag before the first switch, and the maker page URL is saved in and restored from the instance
 * state.
 */
package com.melrifen.app.business.my_store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.CollectionUtil;

public class ShopContainerFragment extends BaseFragment2 {

    @Nullable
    private MyShopFragment myShopFragment;
    @Nullable
    private MakerShopFragment makerShopFragment;
    private MyShopUiModel uiModel;
    /**
     * Last type acted on; lets the observer skip values equal to the one applied when the view was
     * created.
     */
    private Integer currentType;

    /**
     * Hides only children that are added and still visible, and commits only when there is
     * something to do.
     */
    private void hideAllFragments() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (makerShopFragment != null && makerShopFragment.isAdded() && !makerShopFragment.isHidden()) {
            trans.hide(makerShopFragment);
        }

        if (myShopFragment != null && myShopFragment.isAdded() && !myShopFragment.isHidden()) {
            trans.hide(myShopFragment);
        }

        if (!trans.isEmpty()) {
            trans.commitAllowingStateLoss();
        }
    }

    private void showMakerShop() {
        if (makerShopFragment == null) {
            makerShopFragment = new MakerShopFragment();
        }

        switchFragment(makerShopFragment, "app:fragment.maker_shop", myShopFragment);

    }

    private void showMyShop() {
        if (myShopFragment == null) {
            myShopFragment = new MyShopFragment();
        }
        switchFragment(myShopFragment, "app:fragment.my_shop", makerShopFragment);
    }

    private void observeUiModel() {
        // Observes with the fragment itself as owner, so it keeps running while the view is torn
        // down, unlike the view owner used in the child page.
        uiModel.getStatusLiveData().observe(this, type -> {
            if (ObjectsCompat.equals(currentType, type)) {
                return;
            }

            currentType = type;
            if (isMyShopType(type)) {
                // 显示我的店铺
                showMyShop();
            } else if (isMakerType(type)) {
                // 显示制造商
                showMakerShop();
            } else {
                // 隐藏所有
                hideAllFragments();
            }

        });
    }

    private static boolean isMakerType(@Nullable Integer type) {
        return ObjectsCompat.equals(Integer.valueOf(2), type);
    }

    private static boolean isMyShopType(@Nullable Integer type) {
        return ObjectsCompat.equals(Integer.valueOf(0), type);
    }

    @Override
    protected void onBecomeVisible() {
        // Personal info is reloaded before the base visibility handling, so children observing the
        // shared repository receive fresh data.
        if (UserSession.getInstance().isLoggedIn()) {
            UserHomeRepository.getInstance().loadPersonalInfo();
        }
        super.onBecomeVisible();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(activity);
        rootView.setId(R.id.my_shop_container);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 内存重启
        if (savedInstanceState != null) {
            FragmentManager manager = getChildFragmentManager();
            myShopFragment = (MyShopFragment) manager.findFragmentByTag("app:fragment.my_shop");
            makerShopFragment = (MakerShopFragment) manager.findFragmentByTag("app:fragment.maker_shop");
        }

        // The current type is applied synchronously so the right child appears without waiting for
        // the first LiveData dispatch; the observer then ignores that same value.
        currentType = uiModel.getStatusLiveData().getValue();
        if (isMyShopType(currentType)) {
            showMyShop();
        } else if (isMakerType(currentType)) {
            showMakerShop();
        }

        observeUiModel();
        return rootView;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, the same instance is shared with any other fragment in that
        // activity that requests it.
        uiModel = ViewModelProviders.of(activity).get(MyShopUiModel.class);
        if (savedInstanceState != null) {
            // A non-empty saved URL overrides the value the model's constructor computed, so a
            // recreated model shows the same maker page URL.
            String url = savedInstanceState.getString(".maker_h5_url");
            if (!TextUtils.isEmpty(url)) {
                uiModel.getUrlLiveData().setValue(url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(".maker_h5_url", uiModel.getUrlLiveData().getValue());
    }

    /**
     * Visible other fragments are hidden first; the target is shown if already added, otherwise
     * added under its tag into the container built in createView. Committing with state loss
     * allowed lets a switch triggered after the state is saved still go through, at the cost of
     * losing that change if the state is restored.
     */
    private void switchFragment(@NonNull Fragment target, @NonNull String tag, @Nullable Fragment... others) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (!CollectionUtil.isEmpty(others)) {
            for (Fragment fragment : others) {
                if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                    trans.hide(fragment);
                }
            }
        }

        if (target.isAdded()) {
            trans.show(target);
        } else {
            trans.add(R.id.my_shop_container, target, tag);
        }

        trans.commitAllowingStateLoss();
    }

    @Override
    public int getLoadMode() {
        return 3;
    }
}
