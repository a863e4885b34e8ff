/*
 * Callbacks for actions on a list of orders: order actions receive the row position, while search
 * results and links receive the item or URL itself.
 */
package com.melrifen.app.business.order.common;

import com.melrifen.app.model.search.SearchResultItem;

public interface OrderListActionListener {
    void viewOrderDetail(int position);
    void openSearchResult(SearchResultItem searchResultItem);

    void payOrder(int position);
    void viewShipping(int position);
    void confirmReceive(int position);
    void commentOrder(int position);
    void removeOrder(int position);
    void buyAgain(int position);

    void openUrl(String url);
}
