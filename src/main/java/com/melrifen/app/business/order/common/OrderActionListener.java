/*
 * Callbacks an order list raises for user actions, keyed by an int position, plus a raw link
 * string and a tapped recommended search result.
 */
package com.melrifen.app.business.order.common;

import com.melrifen.app.model.search.SearchResultItem;

public interface OrderActionListener {

    void onConfirmReceive(int position);

    void onItemClick(int position);

    void onPayClick(int position);

    void onCommentClick(int position);

    void onBuyAgain(int position);

    void onViewShipping(int position);

    void onLinkClick(String link);

    void onRecommendedGoodsClick(SearchResultItem item);

    void onItemRemoved(int position);
}
