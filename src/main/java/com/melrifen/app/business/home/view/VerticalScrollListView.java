/*
 * Rotates a list of articles through this ViewSwitcher's two child views, one at a time, with a
 * vertical slide. makeView inflates each child and stores its three text views as tags, and
 * setItemData fills the hidden child from those tags and then shows it. A Handler built by
 * setStillTime drives the cycle: message 0 advances currentIndex, shows the article at that index
 * modulo the list size and posts itself again after the still time, while message 1 cancels
 * pending advances. setAnimTime must run before any article is shown, since it installs the
 * factory that creates the children, and startScrolling and stopScrolling do nothing until
 * setStillTime has created the handler.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melrifen.app.R;
import com.melrifen.app.model.home.Article;

import java.util.ArrayList;

/**
 * 首页文章滚动展示视图
 */
public class VerticalScrollListView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Used to inflate children and to read strings, colors and drawables; the one-argument
     * constructor also stores it through the two-argument one.
     */
    private Context context;
    /**
     * Set to true by setAnimTime and exposed through getSet and setSet.
     */
    private boolean set = false;
    /**
     * This and the other two cached text views are overwritten by makeView and setItemData, so
     * they point at whichever child was inflated or filled last.
     */
    private TextView contentView;
    /**
     * -1 means nothing has been shown yet; it only grows and is reduced modulo the list size
     * wherever it is used.
     */
    private int currentIndex = -1;
    private Handler handler;
    private TextView subContentView;
    private TextView typeView;
    private ItemChangeCallback itemChangeCallback;
    private ArticleClickListener itemClickListener;
    private ArrayList<Article> articles;

    public VerticalScrollListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VerticalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        articles = new ArrayList<>();
    }

    /**
     * Looks up the text views that makeView tagged on the hidden child, so no findViewById is
     * needed; with a null item the fields are still updated but no switch happens.
     */
    private void setItemData(Article item) {
        subContentView = (TextView) getNextView().getTag(R.id.tv_sub_content);
        typeView = (TextView) getNextView().getTag(R.id.tv_type);
        contentView = (TextView) getNextView().getTag(R.id.tv_content);
        if (item == null) return;
        if (contentView != null) {
            contentView.setText(item.getTitle());
        }
        if (typeView != null) {
            // A hot article gets home_tip9 with col_ff518e and the red stroke; any other article
            // gets home_tip10 with col_ffe013 and the yellow stroke.
            typeView.setText(item.isHot() ? context.getString(R.string.home_tip9) : context
                    .getString(R.string.home_tip10));
            typeView.setTextColor(item.isHot() ? context.getResources().getColor(
                    R.color.col_ff518e) : context.getResources().getColor(R.color.col_ffe013));
            typeView.setBackgroundResource(item.isHot() ? R.drawable.shape_red_stroke
                    : R.drawable.shape_yellow_stroke);
        }
        if (subContentView != null) {
            subContentView.setText(item.getSubtitle());
        }
        // The filled child slides in, and the one leaving becomes the next view for the following
        // article.
        showNext();
    }

    public boolean getSet() {
        return set;
    }

    public void startScrolling() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void stopScrolling() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public View makeView() {
        // ViewSwitcher calls this through setFactory, once per child; the ids double as tag keys
        // so setItemData can find each text view.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_scroll_news, null);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        subContentView = (TextView) view.findViewById(R.id.tv_sub_content);
        view.setTag(R.id.tv_type, typeView);
        view.setTag(R.id.tv_content, contentView);
        view.setTag(R.id.tv_sub_content, subContentView);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no listener or no articles a click does nothing; before the first advance
                // it reports the first article, otherwise the current one, e.g. currentIndex 7
                // with 3 articles gives articles.get(1).
                if (itemClickListener != null && articles.size() > 0) {
                    if (currentIndex == -1) {
                        itemClickListener.onItemClick(articles.get(0));
                    } else {
                        itemClickListener.onItemClick(articles
                                .get(currentIndex % articles.size()));
                    }
                }
            }
        });
        return view;
    }

    public void setAnimTime(final long animTime) {
        set = true;
        // The value is used as a pixel offset as well as a duration: with 500 the incoming view
        // starts 500 px below and slides up over 500 ms, while the outgoing view moves 500 px up.
        Animation in = new TranslateAnimation(0.0f, 0.0f, animTime, 0.0f);
        in.setDuration(animTime);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -animTime);
        out.setDuration(animTime);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
        setFactory(this);
    }

    public void setData(ArrayList<Article> texts) {
        if (articles != null) {
            articles.clear();
        }
        // The list is owned by this view; the caller's list is copied in, so later changes to it
        // are not seen, and texts must not be null.
        articles.addAll(texts);
        // Resetting the index makes the next message 0 show the first article.
        currentIndex = -1;
    }

    public void setItemChangeCallback(ItemChangeCallback itemChangeCallback) {
        this.itemChangeCallback = itemChangeCallback;
    }

    public void setOnItemClickListener(ArticleClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSet(boolean set) {
        this.set = set;
    }


    /**
     * Sets the time each article stays visible.
     *
     * @param duration The duration in milliseconds to show an article.
     */
    public void setStillTime(final long duration) {
        /**
         * Handler responsible for continuously switching to the next article
         * in the ViewSwitcher.
         */
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (articles != null && articles.size() > 0) {
                            // Incrementing before reading turns the starting -1 into 0 on the
                            // first pass.
                            currentIndex++;
                            // Shows the next article.
                            Article item = articles.get(currentIndex
                                    % articles.size());
                            setItemData(item);
                            if (itemChangeCallback != null) {
                                itemChangeCallback.onItemChanged(item);
                            }
                            // The next switch is posted only when there is more than one article,
                            // so a single article is shown once and the cycle ends.
                            if (currentIndex >= 0 && articles.size() > 1) {
                                if (handler != null) {
                                    // Schedules the next switch.
                                    handler.sendEmptyMessageDelayed(0, duration);
                                }
                            }
                        }
                        break;
                    // Drops queued advances; the article on screen stays.
                    case 1:
                        if (handler != null) {
                            handler.removeMessages(0);
                        }
                        break;
                }
            }
        };
    }

    public interface ArticleClickListener {
        public void onItemClick(Article item);
    }
}
