/*
 * Tracks whether a Fragment is actually seen by the user and exposes this as a second Lifecycle
 * that reaches STARTED only while the fragment is started, added, not hidden and hinted visible,
 * and its parent is visible. The fragment's own lifecycle events arrive in onStateChanged. Hint,
 * hidden and parent-lifecycle changes arrive through the public setters and the parent observer.
 * Each moves the registry between the fragment's current state and CREATED. Every change also
 * posts a signed code to a LiveData, and when visibility flips the child fragment tree is walked
 * so nested owners follow.
 */
package com.melrifen.app.base.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.JXSGFragmentHelper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.base.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentUserVisibleLifecycleOwner implements LifecycleOwner, LifecycleEventObserver {

    public static final Lifecycle.State VISIBLE_STATE = Lifecycle.State.STARTED;
    /**
     * With the enum order DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, this resolves to
     * CREATED, so hiding lowers the registry to CREATED rather than destroying it.
     */
    public static final Lifecycle.State INVISIBLE_STATE = Lifecycle.State.values()[VISIBLE_STATE.ordinal() - 1];
    /**
     * Implemented by fragments that own one of these; the static helpers check for it to reach a
     * parent's or child's owner and to route hint changes through setVisibleHint.
     */
    public interface VisibleOwnerProvider {
        void setVisibleHint(boolean isVisibleToUser);
        @NonNull
        FragmentUserVisibleLifecycleOwner getVisibleOwner();
    }
    /**
     * Held weakly, so each handler returns early, or treats the fragment as not visible, once it
     * is collected; fragmentLifecycle is kept strongly, so state checks still work.
     */
    private final WeakReference<Fragment> fragmentRef;
    private final Lifecycle fragmentLifecycle;
    /**
     * The user-visible lifecycle returned by getLifecycle; it follows fragmentLifecycle but is
     * held at CREATED while the fragment is started yet unseen.
     */
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    /**
     * Holds the last visibility change code: positive means shown, negative means hidden, and the
     * magnitude names the trigger (1 lifecycle, 2 hint, 3 hidden, 4 parent).
     */
    private final MutableLiveData<Integer> visibilityEvents = new MutableLiveData<>();
    /**
     * Written by willSetUserVisibleHint and read by isFragmentUserVisible when the fragment's own
     * getUserVisibleHint is still false.
     */
    private boolean userVisibleHint = false;

    /**
     * Optional lifecycle that replaces the parent fragment as the source of parent visibility; it
     * is set and cleared together with parentObserver.
     */
    @Nullable private Lifecycle parentLifecycle;
    @Nullable private LifecycleObserver parentObserver;

    /**
     * LifecycleRegistry replays the missing events to a newly added observer, so an owner built
     * after the fragment has started still gets ON_CREATE and ON_START in onStateChanged.
     */
    public FragmentUserVisibleLifecycleOwner(@NonNull Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.fragmentLifecycle = fragment.getLifecycle();
        // 监听 Fragment 自身生命周期事件
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * True for events that move a lifecycle up and false for those that move it down; ON_ANY falls
     * to the exception.
     */
    static boolean isActiveEvent(Lifecycle.Event event) {
        switch(event) {
            case ON_CREATE:
            case ON_START:
            case ON_RESUME:
                return true;
            case ON_STOP:
            case ON_PAUSE:
            case ON_DESTROY:
                return false;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    /**
     * Runs on ON_DESTROY, so afterwards neither the fragment's lifecycle nor the parent lifecycle
     * keeps a reference to this owner.
     */
    private void detachFromParent() {
        fragmentLifecycle.removeObserver(this);
        if (parentLifecycle != null && parentObserver != null) {
            parentLifecycle.removeObserver(parentObserver);
            parentLifecycle = null;
            parentObserver = null;
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    /**
     * Events whose resulting state is STARTED or above are forwarded only while isFragmentVisible
     * passes, so an unseen fragment's registry stays at CREATED. These are ON_START, ON_RESUME and
     * also ON_PAUSE. ON_CREATE, ON_STOP and ON_DESTROY always pass through.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        LogUtil.error("test", "fragmentLifecycle onStateChanged event=" + event, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        // 处理可见性事件
        if (stateForEvent(event).isAtLeast(VISIBLE_STATE)) {
            if (isFragmentVisible(fragment, 9 + 1)) {
                // The +1 is set while the registry is still below STARTED and observers are
                // inactive; LiveData delivers this latest value once the next line lifts the
                // registry to STARTED.
                if (!isUserVisible()) {
                    visibilityEvents.setValue(+1);
                }
                registry.handleLifecycleEvent(event);
            }
        } else {
            // The -1 is set before the state drops, while observers are still active, so they
            // receive it at once.
            if (isUserVisible()) {
                visibilityEvents.setValue(-1);
            }
            registry.handleLifecycleEvent(event);
        }
        // Checked after forwarding, so the registry is already DESTROYED and LiveData has dropped
        // observers bound to this owner.
        if (event == Lifecycle.Event.ON_DESTROY) {
            detachFromParent();
        }
    }

    public boolean isUserVisible() {
        return registry.getCurrentState().isAtLeast(VISIBLE_STATE);
    }

    /**
     * Bound to this owner rather than the fragment, so the observer receives values only while the
     * fragment is user-visible and is removed when the registry is destroyed.
     */
    public void observeVisibility(Observer<Integer> visibilityObserver) {
        visibilityEvents.observe(this, visibilityObserver);
    }

    /**
     * Clears the stored hint, so only the fragment's own hint counts, then applies the shared
     * rule. Showing needs the fragment at least STARTED and visible up its parent chain within a
     * budget of 10. Hiding needs only the fragment at least STARTED. Below STARTED nothing
     * changes, because onStateChanged already keeps the registry low.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.error("test", "setUserVisibleHint onStateChanged isVisibleToUser=", isVisibleToUser, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) return;
        userVisibleHint = false;
        // setUserVisibleHint 逻辑
        boolean oldVisibility = isUserVisible();
        if (isVisibleToUser) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE) && isFragmentVisible(fragment, 9 + 1)) {
                // 显示事件
                if (!oldVisibility) {
                    visibilityEvents.setValue(+2);
                }
                // Copies the fragment's state, STARTED or RESUMED, so the registry then moves with
                // later fragment events.
                registry.setCurrentState(fragmentLifecycle.getCurrentState());
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE)) {
                // 隐藏事件
                if (oldVisibility) {
                    visibilityEvents.setValue(-2);
                }
                registry.setCurrentState(INVISIBLE_STATE);
            }
        }
        boolean newVisibility = isUserVisible();
        // Children are walked only when visibility really flipped, starting with a depth budget of
        // 10.
        if (oldVisibility != newVisibility) {
            // 向子 Fragment 分发可见性
            propagateVisibility(fragment, newVisibility, 9 + 1);
        }
    }

    /**
     * Maps an event to the state a lifecycle holds right after it, e.g. ON_PAUSE gives STARTED and
     * ON_STOP gives CREATED; ON_ANY throws.
     */
    static Lifecycle.State stateForEvent(Lifecycle.Event event) {
        switch(event) {
            case ON_CREATE:
            case ON_STOP:
                return Lifecycle.State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return Lifecycle.State.STARTED;
            case ON_RESUME:
                return Lifecycle.State.RESUMED;
            case ON_DESTROY:
                return Lifecycle.State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    /**
     * Returns on a repeated value. The new hint is stored before the visibility check, so
     * isFragmentUserVisible already sees true while the fragment's own getUserVisibleHint may
     * still be false.
     */
    public void willSetUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.error("test", "willSetUserVisibleHint onStateChanged isVisibleToUser=", isVisibleToUser, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) return;
        if (isVisibleToUser == userVisibleHint) {
            return;
        }
        userVisibleHint = isVisibleToUser;
        // setUserVisibleHint 逻辑
        boolean oldVisibility = isUserVisible();
        if (isVisibleToUser) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE) && isFragmentVisible(fragment, 9 + 1)) {
                // 显示事件
                if (!oldVisibility) {
                    visibilityEvents.setValue(+2);
                }
                registry.setCurrentState(fragmentLifecycle.getCurrentState());
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE)) {
                // 隐藏事件
                if (oldVisibility) {
                    visibilityEvents.setValue(-2);
                }
                registry.setCurrentState(INVISIBLE_STATE);
            }
        }
        boolean newVisibility = isUserVisible();
        if (oldVisibility != newVisibility) {
            // 向子 Fragment 分发可见性
            propagateVisibility(fragment, newVisibility, 9 + 1);
        }
    }

    /**
     * Same show and hide rule, driven by the fragment's hidden flag, posting ±3.
     */
    public void onHiddenChanged(boolean hidden) {
        LogUtil.error("test", "onHiddenChanged onStateChanged hidden=" + hidden, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) return;
        // onHiddenChanged 逻辑
        boolean oldVisibility = isUserVisible();
        if (!hidden) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE) && isFragmentVisible(fragment, 9 + 1)) {
                // 显示事件
                if (!oldVisibility) {
                    visibilityEvents.setValue(+3);
                }
                registry.setCurrentState(fragmentLifecycle.getCurrentState());
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE)) {
                // 隐藏事件
                if (oldVisibility) {
                    visibilityEvents.setValue(-3);
                }
                registry.setCurrentState(INVISIBLE_STATE);
            }
        }
        boolean newVisibility = isUserVisible();
        if (oldVisibility != newVisibility) {
            // 向子 Fragment 分发可见性
            propagateVisibility(fragment, newVisibility, 9 + 1);
        }
    }

    @Nullable
    private Lifecycle getParentLifecycle() {
        return parentLifecycle;
    }

    /**
     * Checks the fragment's own flags, then its parent. An explicit parent lifecycle wins, then a
     * parent owner's registry; otherwise the parent fragment is checked the same way with one less
     * budget. With 0, only the fragment's own flags count; with 10, at most ten plain ancestors
     * are examined.
     */
    private static boolean isFragmentVisible(Fragment fragment, int iterationLimit) {
        if (fragment == null) return false;
        boolean isVisible = fragment.isAdded() && !fragment.isHidden() && isFragmentUserVisible(fragment);
        if (!isVisible) {
            return false;
        }
        if (iterationLimit <= 0) {
            return isVisible;
        }

        Lifecycle parentLifecycle = null;
        if (fragment instanceof VisibleOwnerProvider) {
            parentLifecycle = ((VisibleOwnerProvider)fragment).getVisibleOwner().getParentLifecycle();
        }
        if (parentLifecycle != null) {
            return parentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE);
        }
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof VisibleOwnerProvider) {
                return ((VisibleOwnerProvider) parentFragment).getVisibleOwner().getLifecycle().getCurrentState().isAtLeast(VISIBLE_STATE);
            } else {
                return isFragmentVisible(parentFragment, iterationLimit - 1);
            }
        }
        return isVisible;
    }

    /**
     * Accepts either the platform hint or the hint an owner recorded through
     * willSetUserVisibleHint.
     */
    private static boolean isFragmentUserVisible(@NonNull Fragment fragment) {
        if (fragment.getUserVisibleHint()) {
            return true;
        }
        if (fragment instanceof VisibleOwnerProvider) {
            return ((VisibleOwnerProvider) fragment).getVisibleOwner().userVisibleHint;
        }
        return false;
    }

    /**
     * Swapping parents first unregisters the old observer, and null only detaches. The new
     * observer acts only on ON_START (shown) and ON_STOP (hidden). ON_CREATE, ON_RESUME, ON_PAUSE
     * and ON_DESTROY do not match both the direction and the state tested.
     */
    public void setParentLifecycle(@Nullable Lifecycle parentLifecycle) {
        if (this.parentLifecycle == parentLifecycle) return;
        if (this.parentLifecycle != null && parentObserver != null) {
            this.parentLifecycle.removeObserver(parentObserver);
            this.parentLifecycle = null;
            this.parentObserver = null;
        }
        if (parentLifecycle != null) {
            LifecycleEventObserver observer = (LifecycleEventObserver) (parentObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    Lifecycle.State state = stateForEvent(event);
                    if (isActiveEvent(event) && state == VISIBLE_STATE) {
                        onParentUserVisibleChanged(true, 9 + 1);
                    } else if (!isActiveEvent(event) && state == INVISIBLE_STATE) {
                        onParentUserVisibleChanged(false, 9 + 1);
                    }
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        parentLifecycle.removeObserver(this);
                    }
                }
            });
            this.parentLifecycle = parentLifecycle;
            // addObserver replays events up to the parent's current state, so an already started
            // parent at once yields a visible notification.
            parentLifecycle.addObserver(observer);
        }
    }

    /**
     * isFragmentVisible gets 0 so only the fragment's own flags are checked, since the parent's
     * visibility is the argument. Codes are ±4, and the remaining budget minus one goes to the
     * children.
     */
    private void onParentUserVisibleChanged(boolean parentUserVisible, int iterationLimit) {
        LogUtil.error("test", "onParentUserVisibleChanged onStateChanged visible=" + parentUserVisible, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) return;
        boolean oldVisibility = isUserVisible();
        if (parentUserVisible) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE) && isFragmentVisible(fragment, 0)) {
                // 显示事件
                if (!oldVisibility) {
                    visibilityEvents.setValue(+4);
                }
                registry.setCurrentState(fragmentLifecycle.getCurrentState());
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(VISIBLE_STATE)) {
                // 隐藏事件
                if (oldVisibility) {
                    visibilityEvents.setValue(-4);
                }
                registry.setCurrentState(INVISIBLE_STATE);
            }
        }
        boolean newVisibility = isUserVisible();
        if (oldVisibility != newVisibility) {
            // 向子 Fragment 分发可见性
            propagateVisibility(fragment, newVisibility, iterationLimit -1);
        }
    }

    /**
     * Walks the child tree depth-first, spending one budget per level and stopping at 0. Plain
     * children pass on the flag ANDed with their own flags, so a hidden plain child hides its
     * whole subtree. Owner children without a parent lifecycle are updated directly; those with
     * one follow that lifecycle instead.
     */
    private static void propagateVisibility(Fragment fragment, boolean isVisibleToUser, int iterationLimit) {
        if (iterationLimit <= 0) {
            return;
        }
        // 向所有子 Fragment 分发（包括 VisibleOwnerProvider 和普通 Fragment）
        FragmentManager fragmentManager = JXSGFragmentHelper.peekChildFragmentManager(fragment);
        // No child manager exists yet, so there are no children to update.
        if (fragmentManager == null) return;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) return;
        for (Fragment childFragment : fragments) {
            if (!(childFragment instanceof VisibleOwnerProvider)) {
                // 处理普通 Fragment
                propagateVisibility(childFragment, isVisibleToUser && isFragmentVisible(childFragment, 0), iterationLimit - 1);
            } else {
                // 处理特殊管理的 Fragment
                FragmentUserVisibleLifecycleOwner owner = ((VisibleOwnerProvider) childFragment).getVisibleOwner();
                // 如果 childFragment 没有父链接，则自动同步父可见性
                if (owner.getParentLifecycle() == null) {
                    // 将父的可见性通过参数形式传递给自己
                    owner.onParentUserVisibleChanged(isVisibleToUser, iterationLimit - 1);
                }
            }
        }
    }

    /**
     * Hides the outgoing fragment before showing the incoming one. Either may be null, and each
     * call is made only for providers whose current hint differs from the target.
     */
    public static void switchUserVisibleFragment(@Nullable Fragment nextFragment, @Nullable Fragment lastFragment) {
        if (nextFragment == lastFragment) return;
        if (lastFragment instanceof VisibleOwnerProvider && lastFragment.getUserVisibleHint()) {
            ((VisibleOwnerProvider) lastFragment).setVisibleHint(false);
        }
        if (nextFragment instanceof VisibleOwnerProvider && !nextFragment.getUserVisibleHint()) {
            ((VisibleOwnerProvider) nextFragment).setVisibleHint(true);
        }
    }
}
