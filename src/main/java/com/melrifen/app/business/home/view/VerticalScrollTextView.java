/*
 * Cycles a list of strings through this TextSwitcher with the same vertical slide as
 * VerticalScrollListView, using plain single-line TextViews built in makeView. setTextStillTime
 * replaces the Handler and immediately sends the first advance; each message 0 shows the next
 * string modulo the list size and reposts itself after the given duration. A click reports the
 * position of the current string, not the string itself.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context context;
	/**
	 * These three defaults are applied only when makeView creates a child.
	 */
	private float textSize = 16;
	private int padding = 5;
	private int textColor = Color.BLACK;
	/**
	 * Set by setAnimTime and by setAnimating.
	 */
	private boolean animating = false;
	private int currentIndex = -1;
	private Handler handler;
	private ArrayList<String> textList;
	private TextClickListener itemClickListener;

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textList = new ArrayList<String>();
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setMaxLines(1);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setClickable(true);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first advance, while currentIndex is still -1, a click reports
				// nothing; afterwards it reports currentIndex modulo the list size.
				if (itemClickListener != null && textList.size() > 0) {
					if (currentIndex != -1)
						itemClickListener.onItemClick(currentIndex
								% textList.size());
				}
			}
		});
		return textView;
	}

	public void setAnimTime(final long animTime) {
		animating = true;
		// Here the factory is installed before the animations, unlike the list view; both orders
		// create the children at this call.
		setFactory(this);
		Animation in = new TranslateAnimation(0.0f, 0.0f, animTime, 0.0f);
		in.setDuration(animTime);
		in.setInterpolator(new AccelerateInterpolator());
		Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -animTime);
		out.setDuration(animTime);
		out.setInterpolator(new AccelerateInterpolator());
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setOnItemClickListener(TextClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setAnimating(boolean animating) {
		this.animating = animating;
	}
	

	/**
	 * A null or empty argument leaves the list empty; the index is reset so the next advance
	 * starts at position 0.
	 */
	public void setTextList(ArrayList<String> texts) {
		if (textList != null)
			textList.clear();
		if (textList != null && texts != null && texts.size() > 0)
			textList.addAll(texts);
		currentIndex = -1;
	}

	/**
	 * Sets the time each text stays visible.
	 * 
	 * @param duration
	 *            The duration in milliseconds to show a text.
	 */
	public void setTextStillTime(final long duration) {

		/**
		 * Handler responsible for continuously switching to the next text in
		 * the TextSwitcher.
		 */
		if (handler != null)
			handler.removeMessages(0);
		// Pending advances of any earlier handler are removed first, so two cycles do not run at
		// once.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					if (textList != null && textList.size() > 0) {
						currentIndex++;
						String ad = textList.get(currentIndex
								% textList.size());
						setText(ad);
					}
					// This reposts even when the list is empty, so the loop keeps ticking and
					// picks up strings once setTextList supplies them.
					if (handler != null) {
						// Schedules the next switch.
						handler.sendEmptyMessageDelayed(0, duration);
					}
					break;
				case 1:
					if (handler != null) {
						handler.removeMessages(0);
					}
					break;
				}
			}
		};
		// Calling setTextStillTime starts the cycle at once; no separate start call exists.
		handler.sendEmptyMessage(0);

	}

    public interface TextClickListener {
		public void onItemClick(int position);
	}
}
