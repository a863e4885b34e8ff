/*
 * Lets the header report filter changes and the entered amount.
 */
package com.melrifen.app.business.financial_statement.adapter;

public interface FinancialHeaderCallback {

    void onFilterChanged();

    void onMoneyChanged(String money);

}
