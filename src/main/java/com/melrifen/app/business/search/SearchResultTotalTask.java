/*
 * A Runnable that copies the activity's totalCount into its scrollToTopButton through setTotal,
 * and does nothing when the button is null.
 */
package com.melrifen.app.business.search;

class SearchResultTotalTask implements Runnable{
    final SearchResultActivity resultActivity;

    SearchResultTotalTask(SearchResultActivity resultActivity){
        this.resultActivity=resultActivity;
    }

    @Override
    public void run() {
        if(this.resultActivity.scrollToTopButton != null){
            this.resultActivity.scrollToTopButton.setTotal(this.resultActivity.totalCount);
        }
    }
}
