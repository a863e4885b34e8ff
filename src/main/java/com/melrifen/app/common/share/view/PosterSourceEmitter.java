/*
 * Each subscription creates a new poster controller for the share's activity and owner. It
 * attaches a PosterLoadCallback that feeds the subscriber's emitter, then starts rendering with
 * bindShareInfo. The alternate flag picks which image and QR code variant of the ShareInfo is
 * used.
 */
package com.melrifen.app.common.share.view;

import com.melrifen.app.model.share.ShareImageData;
import com.melrifen.app.model.share.ShareInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class PosterSourceEmitter implements ObservableOnSubscribe<ShareImageData> {
    final ZeroYuanGoodsShare share;
    final ShareInfo info;
    final boolean alternate;

    PosterSourceEmitter(ZeroYuanGoodsShare share, ShareInfo info, boolean alternate) {
        this.share = share;
        this.info = info;
        this.alternate = alternate;
    }

    @Override
    public void subscribe(final ObservableEmitter<ShareImageData> emitter) {

        final ZeroYuanGoodsPosterViewController mPosterViewController = new ZeroYuanGoodsPosterViewController(share.activity, share.owner);
        mPosterViewController.setCallback(new PosterLoadCallback(this, mPosterViewController, emitter));
        mPosterViewController.bindShareInfo(info, alternate);
    }
}
