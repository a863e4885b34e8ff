/*
 * A ViewSwitcher that scrolls article titles two at a time, a top row and a bottom row, with a
 * vertical slide between them. setData splits the list by position into the two rows. setAnimTime
 * installs the slide animations and makes this view its own factory, which creates the two
 * children. setStillTime builds the Handler whose message 0 shows the next pair and reposts
 * itself, while message 1 cancels it. Both setup calls must come before startScroll: without the
 * handler, start does nothing, and without the factory, showArticles has no child to fill.
 */
package com.melrifen.app.business.brand_street.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melrifen.app.R;
import com.melrifen.app.model.home.Article;
import com.melrifen.base.utils.LogUtil;

import java.util.ArrayList;

public class VerticalScrollListView extends ViewSwitcher implements ViewSwitcher.ViewFactory{

    private Context context;
    /**
     * Set to true by setAnimTime and changed through setAnimating; the shown code never reads it
     * to drive the scroll.
     */
    private boolean animating = false;

    /**
     * evenItems takes list positions 0, 2, 4 and so on for the top row; oddItems takes positions
     * 1, 3, 5 for the bottom row.
     */
    private ArrayList<Article> evenItems;
    private ArrayList<Article> oddItems;
    private ArticleClickListener itemClickListener;

    private View vNews1,vNews2;
    private Handler handler;
    /**
     * -1 means nothing has been shown since the last setData. The handler increments an index
     * before reading it, so the first tick uses 0. Each read and each click reduces the index
     * modulo the list size.
     */
    private int currentIndex1 = -1;
    private int currentIndex2 = -1;

    private TextView tvType1;
    private TextView tvContent1;
    private TextView tvType2;
    private TextView tvContent2;

    public VerticalScrollListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VerticalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        evenItems = new ArrayList<>();
        oddItems = new ArrayList<>();
    }

    /**
     * Fills the hidden child with goods1 in the top row and goods2 in the bottom, hiding the
     * bottom row when goods2 is null, then switches to it. A null goods1 leaves the display
     * unchanged and does not switch.
     */
    private void showArticles(Article goods1, Article goods2) {
        // The two children are reused in turn, so the text views are read back from the tags set
        // in makeView. The fields only point at whichever child was filled last. Both rows are
        // looked up by id, so a row hidden earlier is still found.
        ArrayList<View> touchables = this.getNextView().getTouchables();
        if (touchables != null) {
            vNews1 = this.getNextView().findViewById(R.id.v_news1);
            vNews2 = this.getNextView().findViewById(R.id.v_news2);

            if (vNews1 != null) {
                tvType1 = (TextView) vNews1.getTag(R.id.tv_type1);
                tvContent1 = (TextView) vNews1.getTag(R.id.tv_content1);
            }
            if (vNews2 != null) {
                tvType2 = (TextView) vNews2.getTag(R.id.tv_type2);
                tvContent2 = (TextView) vNews2.getTag(R.id.tv_content2);
            }

            if (goods1 != null) {

                if (tvContent1 != null) {
                    tvContent1.setText(goods1.getTitle());
                }
                if (tvType1 != null) {
                    tvType1.setText(goods1.isHot() ? context.getString(R.string.home_tip9) : context.getString(R.string.home_tip10));
                    tvType1.setTextColor(goods1.isHot() ? context.getResources().getColor(R.color.col_ff518e) : context.getResources().getColor(R.color.col_ffe013));
                    tvType1.setBackgroundResource(goods1.isHot() ? R.drawable.shape_red_stroke : R.drawable.shape_yellow_stroke);
                }

                if (goods2 != null) {
                    if (vNews2 != null) {
                        vNews2.setVisibility(View.VISIBLE);
                    }

                    if (tvContent2 != null) {
                        tvContent2.setText(goods2.getTitle());
                    }
                    if (tvType2 != null) {
                        tvType2.setText(goods2.isHot() ? context.getString(R.string.home_tip9) : context.getString(R.string.home_tip10));
                        tvType2.setTextColor(goods2.isHot() ? context.getResources().getColor(R.color.col_ff518e) : context.getResources().getColor(R.color.col_ffe013));
                        tvType2.setBackgroundDrawable(goods2.isHot() ? context.getResources().getDrawable(R.drawable.shape_red_stroke) : context.getResources().getDrawable(R.drawable.shape_yellow_stroke));
                        tvType2.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(vNews2 != null) {
                        vNews2.setVisibility(View.GONE);
                    }
                }

                // Swaps the freshly filled child in, using the animations set in setAnimTime.
                showNext();
            }
        }

    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Message 0 shows a pair at once and then keeps rescheduling itself.
     */
    public void startScroll() {
        if (handler!=null)
            handler.sendEmptyMessage(0);
    }

    /**
     * Removes pending ticks, so the loop stops after the current display.
     */
    public void stopScroll() {
        if (handler!=null)
            handler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        // ViewSwitcher.setFactory calls this twice, once for each child. The row tags let
        // showArticles find this particular child's text views later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_scroll_news, null);
        tvType1 = (TextView) view.findViewById(R.id.tv_type1);
        tvContent1 = (TextView) view.findViewById(R.id.tv_content1);
        vNews1 = view.findViewById(R.id.v_news1);
        tvType2 = (TextView) view.findViewById(R.id.tv_type2);
        tvContent2 = (TextView) view.findViewById(R.id.tv_content2);
        vNews2 = view.findViewById(R.id.v_news2);

        vNews1.setTag(R.id.tv_type1, tvType1);
        vNews1.setTag(R.id.tv_content1, tvContent1);
        vNews2.setTag(R.id.tv_content2, tvContent2);
        vNews2.setTag(R.id.tv_type2, tvType2);

        vNews1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same modulo as the handler, so the callback gets the article
                // currently shown in this row.
                if (itemClickListener != null && evenItems.size() > 0 && currentIndex1 != -1) {
                    itemClickListener.onArticleClick(evenItems.get(currentIndex1 % (evenItems.size())));
                }
            }
        });

        vNews2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && oddItems.size() > 0 && currentIndex2 != -1) {
                    itemClickListener.onArticleClick(oddItems.get(currentIndex2 % (oddItems.size())));
                }
            }
        });
        return view;
    }

    /**
     * animTime serves both as the duration in ms and as the slide distance in pixels. With 300,
     * the new child slides in from 300 px below while the old one leaves to 300 px above, both
     * over 300 ms.
     */
    public void setAnimTime(long animTime) {
        animating = true;
        TranslateAnimation animIn = new TranslateAnimation(0.0F, 0.0F, animTime, 0.0F);
        animIn.setDuration(animTime);
        animIn.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation animOut = new TranslateAnimation(0.0F, 0.0F, 0.0F, -animTime);
        animOut.setDuration(animTime);
        animOut.setInterpolator(new AccelerateInterpolator());

        this.setInAnimation(animIn);
        this.setOutAnimation(animOut);
        this.setFactory(this);
    }

    /**
     * With 5 articles, evenItems gets positions 0, 2, 4 and oddItems gets 1, 3. Ticks then show
     * top rows 0, 2, 4, 0 alongside bottom rows 1, 3, 1, 3, so the pairs drift apart.
     */
    public void setData(ArrayList<Article> goods) {
        if (evenItems != null) {
            evenItems.clear();
        }
        if (oddItems != null) {
            oddItems.clear();
        }

        if (evenItems != null && oddItems != null && goods != null && goods.size() > 0) {
            for (int i = 0; i < goods.size(); ++i) {
                if (i%2 == 0) {
                    evenItems.add(goods.get(i));
                }else {
                    oddItems.add(goods.get(i));
                }
            }
        }

        // Restarts both rows at their first article on the next tick. Ticks already queued are not
        // cancelled.
        currentIndex1 = -1;
        currentIndex2 = -1;
    }

    public void setOnItemClickListener(ArticleClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setStillTime(final long stillTime) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on the UI
        // thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // With no data, a tick shows nothing and posts no further tick, so the
                        // loop ends and startScroll is needed again after setData.
                        if (evenItems != null && evenItems.size() > 0) {
                            ++currentIndex1;
                            Article goods1 = evenItems.get(currentIndex1 % (evenItems.size()));
                            Article goods2 = null;
                            // The bottom list can be shorter or empty. With a single article,
                            // goods2 stays null and the bottom row is hidden.
                            if(oddItems != null && oddItems.size() > 0) {
                                ++currentIndex2;
                                goods2 = oddItems.get(currentIndex2 % (oddItems.size()));
                            }
                            showArticles(goods1, goods2);
                            LogUtil.log("test currentId",""+currentIndex1);
                            if (currentIndex1 >= 0 && handler != null) {
                                // The delay starts when showNext is called, so stillTime includes
                                // the slide animation.
                                handler.sendEmptyMessageDelayed(0, stillTime);
                            }
                        }
                        break;
                    case 1:
                        if (handler != null)
                            handler.removeMessages(0);
                        break;
                }
            }
        };
    }

    /**
     * Receives the article in the tapped row.
     */
    public interface ArticleClickListener {
        void onArticleClick(Article goods);
    }
}
