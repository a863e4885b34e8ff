/*
 * Receives header events: a search with the typed amount, and change notices.
 */
package com.melrifen.app.business.financial_statement.adapter;

public interface SearchCallback {
    void onSearch(String money);

    void onMoneyChanged();
}
