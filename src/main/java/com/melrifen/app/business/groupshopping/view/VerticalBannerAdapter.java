/*
 * Abstract adapter for a vertical banner view: subclasses supply the count and create and bind
 * views, while the stored list backs getItem and getDataSize.
 */
package com.melrifen.app.business.groupshopping.view;

import android.view.View;

import java.util.List;

public abstract class VerticalBannerAdapter<T> {
	interface OnItemActionListener {

	}

	private List<T> items;

	public VerticalBannerAdapter(List<T> items) {
		this.items = items;
		// Null or empty lists throw here, so the list holds at least one item whenever
		// construction succeeds.
		if (items == null || items.isEmpty()) {
			throw new RuntimeException("nothing to show");
		}
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public int getDataSize() {
		return items == null ? 0 : items.size();
	}

	public abstract int getCount();

	public abstract View createView(VerticalBannerView verticalBannerView);

	public abstract void bindView(View view, T item);

	public void setItemActionListener(OnItemActionListener listener) {

	}

}
