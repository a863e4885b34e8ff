/*
 * Queues danmu-style messages and shows them one at a time in a single attached view: each item
 * slides in from the left, stays, fades out, and is then removed from the queue. addMessages
 * appends items and starts a java.util.Timer whose task, on the timer thread, hands the head of
 * the queue to the main-thread handler; animateIn, animateOut and onItemFinished then run as a
 * chain of animator callbacks. The showing flag and each item's show mark keep one item on screen
 * at a time. attach must come before any message can appear, and release tears down the views, the
 * queue and the handler.
 */
package com.melrifen.app.business.groupshopping.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.GroupDanMuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class DanMuController {

    private DisplayImageOptions avatarOptions;

    private ImageView avatarView;
    private TextView contentView;
    private View itemView;

    private ExecutorService executor;

    private Handler handler;

    private Timer timer;

    private Animator currentAnimator;

    private boolean released = false;
    private boolean timerRunning = false;
    private boolean showing = false;

    /**
     * Pending items; the head is the only one ever displayed, and it leaves the list only when its
     * fade-out ends or is cancelled.
     */
    private ArrayList<GroupDanMuItem> messages = new ArrayList<>();

    /**
     * Until attach runs, itemView is null and showNext returns at once, so queued items wait; the
     * handler is created only when absent, as on the first attach or after release.
     */
    public void attach(View view) {
        this.itemView = view;
        bindViews(view);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        avatarView = view.findViewById(R.id.iv_user_image);
        contentView = view.findViewById(R.id.tv_content);
    }

    private void fillItem(GroupDanMuItem item) {
        if (item == null) {
            return;
        }
        if (avatarView != null) {
            if (avatarOptions == null) {
                avatarOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_user_portrait);
            }
            ImageLoaderHelper.getImageLoader().displayImage(item.getAvatar(), avatarView, avatarOptions);
        }
        if (contentView != null) {
            contentView.setText(item.getMessage());
        }
    }

    /**
     * Runs on the timer thread, so it only reads the head of the queue and posts animateIn to the
     * main looper, where views and animators must be touched. On an empty or null queue, get(0)
     * throws and the catch swallows it; a head already marked shown is skipped, so repeated ticks
     * don't restart it.
     */
    private void showNext() {
        try {
            if (itemView == null) {
                return;
            }

            if (showing) {
                return;
            }

            final GroupDanMuItem item = messages.get(0);
            if (item == null || item.isShow()) {
                return;
            }

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        animateIn(item);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void animateIn(final GroupDanMuItem item) {
        if (released) {
            return;
        }
        if (showing) {
            return;
        }
        if (itemView == null) {
            return;
        }

        if (item == null || item.isShow()) {
            return;
        }
        // Marking the item before animating stops later timer ticks from posting it again while it
        // is still the head of the queue.
        item.setShow(true);

        fillItem(item);

        showing = true;

        // Starts the view one full width off to the left, and resets alpha because the previous
        // item's fade-out left it at 0.
        ViewCompat.setTranslationX(itemView, -itemView.getWidth());
        ViewCompat.setAlpha(itemView, 1.0f);

        itemView.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX", -itemView.getWidth(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateOut(item);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still goes on to the fade-out, so the item is still removed
                // and showing is cleared.
                animateOut(item);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Timeline per item: a 300 ms delay and a 500 ms slide, then animateOut waits 5000 ms and
        // fades for 500 ms, about 6.3 s in all.
        animator.setStartDelay(300);
        currentAnimator = animator;
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.start();
    }

    private void animateOut(final GroupDanMuItem item) {
        if (released) {
            return;
        }
        if (item == null || itemView == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "alpha", 1.0f, 0.0f);
        animator.setDuration(500);
        animator.setStartDelay(5000);
        currentAnimator = animator;
        animator.setRepeatCount(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onItemFinished(item);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onItemFinished(item);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public synchronized void addMessages(ArrayList<GroupDanMuItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.addAll(data);
        if (messages.size() > 0) {
            startTimer();
        }
    }

    /**
     * timerRunning keeps repeated addMessages calls to one schedule; the first check runs 5000 ms
     * after start, then every 2000 ms. The task stops the timer when the queue is empty or null,
     * which resets timerRunning so the next addMessages starts a new one.
     */
    private synchronized void startTimer() {
        if (timerRunning) {
            return;
        }
        try {
            timerRunning = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timer == null) {
                timer = new Timer();
            }

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (messages == null || messages.size() < 1) {
                        stopTimer();
                        return;
                    }
                    if (!showing) {
                        showNext();
                    }
                }
            }, 5000, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerRunning = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends one item's cycle: clearing showing lets a later timer tick show the new head, and
     * hiding the view keeps it blank between items.
     */
    private void onItemFinished(GroupDanMuItem item) {
        if (item == null) {
            return;
        }
        showing = false;
        if (messages != null) {
            messages.remove(item);
        }
        if (itemView != null) {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isEmpty() {
        return messages == null || messages.isEmpty();
    }

    /**
     * released is set at the start and cleared at the end, so it only guards callbacks that run
     * during release itself, such as animateOut reached from the cancelled animator's listener.
     * Setting the queue to null makes the next timer tick stop its timer.
     */
    public void release() {
        released = true;
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        timerRunning = false;
        showing = false;

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        released = false;

        itemView = null;
        contentView = null;
        avatarView = null;
        avatarOptions = null;
    }
}
