/*
 * Builds the rows of a rewards list from one UI state each time the state is set. The order is
 * fixed: a beans summary row, a sign-in row, an optional lottery-and-coupon row, then the bean
 * task section. The bean task section is a header, the task rows, a footer, and then any maker
 * tasks with their own header. Four rows reuse auto-model fields that the generated helper creates
 * afresh before every build. Taps from every row go to one MyBoonListener passed in the
 * constructor.
 */
package com.melrifen.app.business.my_store.adapter;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.SimpleEpoxyModel;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.my_store.MyBoonUiModel;
import com.melrifen.app.business.my_store.view.BeanTaskHeaderShowView;
import com.melrifen.app.business.my_store.view.BeanTaskHeaderViewModel;
import com.melrifen.app.business.my_store.view.BeanTaskItemView;
import com.melrifen.app.business.my_store.view.LotteryAndCouponShowView;
import com.melrifen.app.business.my_store.view.LotteryAndCouponViewModel;
import com.melrifen.app.business.my_store.view.MyBeansViewModel;
import com.melrifen.app.business.my_store.view.SignInShowView;
import com.melrifen.app.business.my_store.view.SignInViewModel;
import com.melrifen.app.business.my_store.view.TaskItemViewModel;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.model.myboon.BeanTaskItem;
import com.melrifen.app.model.myboon.ExchangeEntranceItem;
import com.melrifen.app.model.myboon.MyBoonBeanTaskInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;

import java.util.List;

public class MyBoonController extends TypedEpoxyController<MyBoonUiModel.UiState> {
    @Px
    private final int dividerHorizontalMargin = DensityUtils.dp2px(20.0F);
    /**
     * The listener field is read only when the click happens, not when this initializer runs. That
     * matters because this initializer runs before the constructor assigns listener.
     */
    private final View.OnClickListener onMyBeansClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onMyBeansClicked();
        }
    };
    @NonNull
    private final MyBoonUiModel uiModel;
    @NonNull
    private final MyBoonListener listener;

    public MyBoonController(@NonNull MyBoonUiModel uiModel, @NonNull MyBoonListener listener) {
        this.uiModel = uiModel;
        this.listener = listener;
    }

    /**
     * These fields stay package-private because MyBoonController_EpoxyHelper replaces them with
     * new models carrying fixed ids before each build. Assigning them here, or changing their ids,
     * makes the helper throw on the next reset.
     */
    MyBeansViewModel myBeansShowViewModel;
    SignInViewModel signInShowViewModel;
    LotteryAndCouponViewModel lotteryAndCouponShowViewModel;
    BeanTaskHeaderViewModel beanTaskHeaderShowViewModel;

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The decoration is attached whenever the controller is bound to a RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(MyBoonUiModel.UiState data) {
        // A null state adds no models, so the list is left with no rows.
        if (data == null) {
            return;
        }

        // my beans
        myBeansShowViewModel.myBeans(data.getTitle());
        myBeansShowViewModel.clickListener(onMyBeansClick);
        myBeansShowViewModel.addTo(this);

        // sign in
        signInShowViewModel.signInInfo(data.getSignLists());
        // The remind switch shows on only when notifications are allowed and the remind is on.
        signInShowViewModel.signInEnabled(data.isExpanded() && data.isSignRemindOn());
        signInShowViewModel.signInRecord(data.getTimes());
        signInShowViewModel.listener(listener);
        signInShowViewModel.addTo(this);

        // lottery & coupon
        addLotteryAndCoupon(data.getExchangeFirst(), data.getExchangeSecond());

        // bean task
        addBeanTaskSection(data.getBeanTask(), data.getZqTasks(), data.getSelectedIndex());
    }

    /**
     * The header comes from the finished info, then one row per non-null bean task, then the
     * footer. The maker header and rows follow only when there are maker tasks. The third argument
     * is whatever buildModels passes as the selected index, and it is forwarded to the header as
     * beanTaskSize.
     */
    private void addBeanTaskSection(@Nullable MyBoonBeanTaskInfo bean, @Nullable List<MyStoreInfo.TaskBean> makerTasks, int beanTaskSize) {
        // Without finished info the whole section is skipped, including bean tasks, footer and
        // maker tasks.
        if (bean == null || bean.getFinished() == null) {
            return;
        }

        // task header
        final MyBoonBeanTaskInfo.FinishedInfo finishedInfo = bean.getFinished();
        // The header gets the finished count and its list together as one Pair.
        beanTaskHeaderShowViewModel
                .finishedInfo(Pair.create(finishedInfo.getNumber(), finishedInfo.getLists()))
                .beanTaskSize(beanTaskSize)
                .listener(listener)
                .addTo(this);

        // task list
        final List<BeanTaskItem> tasks = bean.getLists();
        // The footer added after this loop appears no matter how many task rows were added, even
        // zero.
        final int sizeTask = ListUtils.size(tasks);
        for (int i = 0; i < sizeTask; i++) {
            final BeanTaskItem task = ListUtils.get(tasks, i);
            if (task == null) {
                continue;
            }

            // The "a_" and "b_" prefixes keep the two lists' ids apart. Bean task 0 and maker task
            // 0 get ids from ("a_bean_task_item", 0) and ("b_maker_task_item", 0), so each id
            // stays unique within one build.
            new TaskItemViewModel()
                    .id("a_bean_task_item", i)
                    .taskType(task.getType())
                    .title(task.getTitle())
                    .subtitle(task.getTitleTwo())
                    .image(task.getImg())
                    .buttonText(task.getBtn())
                    .url(task.getUrl())
                    .explain(task.getExplain())
                    .finished(task.isFinished())
                    .listener(listener)
                    .showDivider(true)
                    .dividerMarginStart(dividerHorizontalMargin)
                    .dividerMarginEnd(dividerHorizontalMargin)
                    .addTo(this);
        }

        // more bean tasks
        new SimpleEpoxyModel(R.layout.layout_my_boon_bean_task_footer)
                .id("more_bean_tasks")
                .spanSizeOverride(DividerModel.fullSpan)
                .addTo(this);

        // maker tasks header
        final int sizeMakerTask = ListUtils.size(makerTasks);
        // The maker header appears only when at least one maker task is listed.
        if (sizeMakerTask > 0) {
            new SimpleEpoxyModel(R.layout.layout_my_boon_maker_task_header)
                    .id("b_maker_task_header")
                    .spanSizeOverride(DividerModel.fullSpan)
                    .addTo(this);
        }

        // maker tasks list
        for (int i = 0; i < sizeMakerTask; i++) {
            final MyStoreInfo.TaskBean task = ListUtils.get(makerTasks, i);
            if (task == null) {
                return;
            }

            // Maker tasks fill the same row type through differently named getters (tips as
            // subtitle, link as url, buttonName as button text). No taskType is set here.
            new TaskItemViewModel()
                    .id("b_maker_task_item", i)
                    .title(task.getTitle())
                    .subtitle(task.getTips())
                    .image(task.getImg())
                    .buttonText(task.getButtonName())
                    .url(task.getLink())
                    .explain(task.getExplain())
                    .finished(task.isFinish())
                    .listener(listener)
                    .showDivider(true)
                    .dividerMarginStart(dividerHorizontalMargin)
                    .dividerMarginEnd(dividerHorizontalMargin)
                    .addTo(this);
        }
    }

    /**
     * The row is left out only when both entries are null. If just one is present, its half is
     * shown, and the other half gets show=false and null image and texts.
     */
    private void addLotteryAndCoupon(@Nullable ExchangeEntranceItem lottery, @Nullable ExchangeEntranceItem coupon) {
        if (lottery == null && coupon == null) {
            return;
        }

        // lottery and coupon
        lotteryAndCouponShowViewModel
                .showLottery(lottery != null)
                .lotteryImage(lottery != null ? lottery.getImg() : null)
                .lotteryTitle(lottery != null ? lottery.getTitle() : null)
                .lotterySubtitle(lottery != null ? lottery.getTitleTwo() : null)

                .showCoupon(coupon != null)
                .couponImage(coupon != null ? coupon.getImg() : null)
                .couponTitle(coupon != null ? coupon.getTitle() : null)
                .couponSubtitle(coupon != null ? coupon.getTitleTwo() : null)

                .listener(listener)

                .addTo(this);
    }

    /**
     * One object implements every row's callback interface, so the controller can hand the same
     * listener to all rows.
     */
    public interface MyBoonListener extends
            SignInShowView.SignInListener,
            LotteryAndCouponShowView.OnLotteryCouponListener,
            BeanTaskHeaderShowView.OnRewardListener,
            BeanTaskItemView.OnActionClickListener {

        void onMyBeansClicked();
    }
}
