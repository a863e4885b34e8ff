/*
 * Tracks whether a fragment is really visible to the user and exposes that as a second Lifecycle,
 * which is at STARTED or above only while the fragment is started and it and its ancestors are
 * added, not hidden and carry the user-visible hint. It observes the fragment's own lifecycle and
 * lets started-level events through only after a recursive visibility check. setUserVisible and
 * setHidden take hint and hidden changes and mark the state directly. A parent is found either
 * through the fragment tree or through a lifecycle given to attachParentLifecycle. Whenever the
 * computed visibility flips, the change is pushed down to child fragments up to a depth limit.
 */
package com.melrifen.app.base.fragment;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.JXSGFragmentHelper;

import com.melrifen.base.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 负责判断fragment真实的用户可见状态
 */
public class FragmentUserVisibleHelper implements GenericLifecycleObserver, LifecycleOwner {
    /**
     * Fragments implementing this expose their helper, so isEffectivelyVisible and
     * propagateVisibility read or drive that helper instead of walking past it.
     */
    public static interface HelperOwner {
        @NonNull
        FragmentUserVisibleHelper getUserVisibleHelper();
    }

    public static final Lifecycle.State startedState = Lifecycle.State.STARTED;
    /**
     * One step below STARTED in the Lifecycle.State order (DESTROYED, INITIALIZED, CREATED,
     * STARTED, RESUMED), which gives CREATED; marking it means alive but not visible.
     */
    public static final Lifecycle.State createdState = Lifecycle.State.values()[startedState.ordinal() - 1];

    // 注意这里的弱引用
    private final WeakReference<Fragment> fragmentRef;
    /**
     * Held strongly so detachParentObservers can still unregister from it after the weakly held
     * fragment has been collected.
     */
    private final Lifecycle fragmentLifecycle;
    /**
     * The visibility lifecycle returned by getLifecycle; STARTED or RESUMED here means visible to
     * the user.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * parentLifecycle and parentObserver are set and cleared together; while set, this lifecycle
     * replaces the parent fragment in isEffectivelyVisible, and propagateVisibility skips this
     * helper.
     */
    @Nullable
    private Lifecycle parentLifecycle;
    @Nullable
    private LifecycleObserver parentObserver;

    public FragmentUserVisibleHelper(@NonNull Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.fragmentLifecycle = fragment.getLifecycle();
        // LifecycleRegistry replays the events up to the fragment's current state to a new
        // observer, so the visibility registry catches up through onStateChanged.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public boolean isUserVisible() {
        return lifecycleRegistry.getCurrentState().isAtLeast(startedState);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        LogUtil.error("test", "fragmentLifecycle onStateChanged event=" + event, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        // ON_START, ON_PAUSE and ON_RESUME map to STARTED or RESUMED, so they reach the registry
        // only when the fragment chain is visible; ON_CREATE, ON_STOP and ON_DESTROY always pass.
        // If the fragment was collected, isEffectivelyVisible(null) is false and started-level
        // events are dropped.
        if (stateForEvent(event).isAtLeast(startedState)) {
            // 当回调到startedState前，fragment应该是可见性不能确定
            // 需要通过递归判断它和它的祖先的可见性对它来做一个确认
            // 注意： 这里需要递归判断完前面再往下分发
            if (isEffectivelyVisible(fragment, 10)) {
                lifecycleRegistry.handleLifecycleEvent(event);
            }

        } else {
            lifecycleRegistry.handleLifecycleEvent(event);
        }

        // Runs after forwarding, so the registry has already reached DESTROYED before the
        // observers are removed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            detachParentObservers();
        }
    }

    private void detachParentObservers() {
        fragmentLifecycle.removeObserver(this);
        if (parentLifecycle != null) {
            if (parentObserver != null) {
                parentLifecycle.removeObserver(parentObserver);
                parentLifecycle = null;
                parentObserver = null;
            }
        }
    }


    /**
     * Gives the state an event leads to; ON_PAUSE yields STARTED because pausing leaves RESUMED
     * for STARTED. ON_ANY has no state and throws.
     */
    static Lifecycle.State stateForEvent(Lifecycle.Event event) {
        switch (event) {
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
            case ON_ANY:
                break;
        }
        throw new IllegalArgumentException("Unexpected event value " + event);
    }

    /**
     * Forward means moving up the state order; the parent observer needs this to tell ON_START
     * from ON_PAUSE, which both map to STARTED.
     */
    static boolean isForwardEvent(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_START:
            case ON_RESUME:
                return true;
            case ON_STOP:
            case ON_PAUSE:
            case ON_DESTROY:
                return false;
            case ON_ANY:
                break;
        }
        throw new IllegalArgumentException("Unexpected event value " + event);
    }

    public void setUserVisible(boolean isVisibleToUser) {
        LogUtil.error("test", "setUserVisibleHint onStateChanged isVisibleToUser=", isVisibleToUser, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // Sampled before and after so children are notified only on a real flip; hiding an already
        // invisible fragment propagates nothing.
        boolean wasVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (isVisibleToUser) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                if (isEffectivelyVisible(fragment, 10)) {
                    // Copies the fragment's STARTED or RESUMED state; if the fragment is not
                    // started yet nothing is marked and its later ON_START passes through
                    // onStateChanged instead.
                    lifecycleRegistry.markState(fragmentLifecycle.getCurrentState());
                }
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                // Only lowered while the fragment is started; below STARTED the registry is
                // already not visible.
                lifecycleRegistry.markState(createdState);
            }
        }

        boolean nowVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (wasVisible != nowVisible) {
            // Depth 10 reaches five levels of helper-owning children, since each level spends one
            // step in onParentUserVisibleChanged and one in propagateVisibility.
            propagateVisibility(fragment, nowVisible, 10);
        }
    }

    /**
     * Same flow as setUserVisible, driven by the hidden flag instead of the hint.
     */
    public void setHidden(boolean hidden) {
        LogUtil.error("test", "onHiddenChanged onStateChanged hidden=" + hidden, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        boolean wasVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (!hidden) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                if (isEffectivelyVisible(fragment, 10)) {
                    lifecycleRegistry.markState(fragmentLifecycle.getCurrentState());
                }
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                lifecycleRegistry.markState(createdState);
            }
        }

        boolean nowVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (wasVisible != nowVisible) {
            propagateVisibility(fragment, nowVisible, 10);
        }
    }

    private static boolean isEffectivelyVisible(Fragment fragment, int pathLengthLimit) {
        if (fragment == null) {
            return false;
        }

        // All three flags must hold; any one false makes the fragment invisible whatever its
        // parents are.
        boolean fragmentVisible = fragment.isAdded()
                && !fragment.isHidden()
                && fragment.getUserVisibleHint();
        if (!fragmentVisible) {
            return false;
        }

        // With a limit of 0 only the fragment's own flags count; callers that already know the
        // parent is visible pass 0.
        if (pathLengthLimit > 0) {
            Lifecycle parentLifecycle = null;
            if (fragment instanceof HelperOwner) {
                parentLifecycle = ((HelperOwner) fragment).getUserVisibleHelper().getParentLifecycle();
            }
            // An attached parent lifecycle takes precedence over the parent fragment.
            if (parentLifecycle != null) {
                return parentLifecycle.getCurrentState().isAtLeast(startedState);
            }

            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                // A helper-owning parent already folds in its own ancestors, so one state check
                // suffices; plain parents are checked one level at a time, e.g. a limit of 10
                // checks the flags of up to 10 plain ancestors and treats anything above them as
                // visible.
                if (parentFragment instanceof HelperOwner) {
                    return ((HelperOwner)parentFragment).getUserVisibleHelper()
                            .getLifecycle().getCurrentState().isAtLeast(startedState);
                } else {
                    return isEffectivelyVisible(parentFragment, pathLengthLimit - 1);
                }
            }
        }

        // Reached with no parent, or with the limit used up: the fragment's own flags decide.
        return true;
    }

    @Nullable
    private Lifecycle getParentLifecycle() {
        return parentLifecycle;
    }

    /**
     * Passing the lifecycle already attached does nothing, so repeated calls never stack
     * observers; passing null only detaches the old one.
     */
    public void attachParentLifecycle(@Nullable final Lifecycle lifecycle) {
        if (this.parentLifecycle == lifecycle) {
            return;
        }

        if (this.parentLifecycle != null) {
            if (parentObserver != null) {
                this.parentLifecycle.removeObserver(parentObserver);
                this.parentLifecycle = null;
                this.parentObserver = null;
            }
        }

        if (lifecycle != null) {
            parentObserver = new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    Lifecycle.State state = stateForEvent(event);
                    if (isForwardEvent(event)) {
                        // Only ON_START (forward, reaching STARTED) and ON_STOP (backward,
                        // reaching CREATED) act; ON_RESUME and ON_PAUSE stay within visible states
                        // and ON_CREATE and ON_DESTROY are ignored.
                        if (state == startedState) {
                            onParentUserVisibleChanged(true, 10);
                        }
                    } else {
                        if (state == createdState) {
                            onParentUserVisibleChanged(false, 10);
                        }
                    }

                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself, but the fields keep pointing at it until
                        // the next attach or this fragment's ON_DESTROY.
                        lifecycle.removeObserver(this);
                    }
                }
            };

            this.parentLifecycle = lifecycle;
            // If the lifecycle is already started, addObserver replays ON_CREATE and ON_START, so
            // visibility is recomputed at once.
            lifecycle.addObserver(parentObserver);
        }
    }

    private void onParentUserVisibleChanged(boolean isVisibleToUser, int pathLengthLimit) {
        LogUtil.error("test", "onParentUserVisibleChanged onStateChanged visible=" + isVisibleToUser, ", fragment: ", fragmentRef.get());
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        boolean wasVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (isVisibleToUser) {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                // Limit 0 because the parent has just reported itself visible; only the fragment's
                // own flags remain to check.
                if (isEffectivelyVisible(fragment, 0)) {
                    lifecycleRegistry.markState(fragmentLifecycle.getCurrentState());
                }
            }
        } else {
            if (fragmentLifecycle.getCurrentState().isAtLeast(startedState)) {
                lifecycleRegistry.markState(createdState);
            }
        }

        boolean nowVisible = lifecycleRegistry.getCurrentState().isAtLeast(startedState);
        if (wasVisible != nowVisible) {
            // From the parent observer's limit of 10 this passes 9 on to the children.
            propagateVisibility(fragment, nowVisible, pathLengthLimit - 1);
        }
    }

    /**
     * Walks the child fragments, returning at once when the limit is 0 or below, or when the child
     * FragmentManager from JXSGFragmentHelper.peekChildFragmentManager or its list is null.
     * Example: propagateVisibility(f, true, 10) calls onParentUserVisibleChanged(true, 9) on a
     * helper child, which propagates with 8, and so on until 0.
     */
    private static void propagateVisibility(Fragment fragment, boolean isVisibleToUser, int pathLengthLimit) {
        if (pathLengthLimit <= 0) {
            return;
        }

        FragmentManager childFragmentManager = JXSGFragmentHelper.peekChildFragmentManager(fragment);
        if (childFragmentManager == null) {
            return;
        }

        List<Fragment> fragmentList = childFragmentManager.getFragments();
        if (fragmentList == null) {
            return;
        }

        for (Fragment child : fragmentList) {
            if (child instanceof HelperOwner) {
                FragmentUserVisibleHelper helper = ((HelperOwner) child).getUserVisibleHelper();
                // Fragments with an attached parent lifecycle get told by that lifecycle's
                // callbacks instead.
                if (helper.getParentLifecycle() != null) {
                    // 已关联父lifecycle的fragment由其lifecycle回调通知
                    continue;
                }

                helper.onParentUserVisibleChanged(isVisibleToUser, pathLengthLimit - 1);
            } else {
                // A plain child has no registry to update, but its subtree is still reached: it
                // counts as visible only if the parent is and its own flags hold.
                boolean childVisibility = false;
                if (isVisibleToUser && isEffectivelyVisible(child, 0)) {
                    childVisibility = true;
                }
                propagateVisibility(child, childVisibility, pathLengthLimit - 1);
            }
        }
    }
}
