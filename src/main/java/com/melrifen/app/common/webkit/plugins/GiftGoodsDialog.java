/*
 * Contract for anything that can show the gift goods list dialog.
 */
package com.melrifen.app.common.webkit.plugins;

public interface GiftGoodsDialog {

    void showGiftGoodsListDialog();

}
