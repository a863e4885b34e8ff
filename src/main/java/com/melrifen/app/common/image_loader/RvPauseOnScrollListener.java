/*
 * Passes RecyclerView scroll events on to an optional delegate while pausing and resuming an image
 * loader by scroll state. Going idle always resumes loading. Dragging and settling pause it only
 * when the matching flag is set. A null loader or delegate makes that part a no-op.
 */
package com.melrifen.app.common.image_loader;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RvPauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.OnScrollListener delegate;
    private final boolean pauseOnFling;
    private final boolean pauseOnDrag;
    private ImageLoader imageLoader;

    public RvPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener newDelegate) {
        this.imageLoader = imageLoader;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        this.delegate = newDelegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // The raw values match RecyclerView's SCROLL_STATE_IDLE (0), SCROLL_STATE_DRAGGING (1) and
        // SCROLL_STATE_SETTLING (2); any other value reaches only the delegate.
        switch (scrollState) {
            case 0:
                if (imageLoader != null) {
                    imageLoader.resume();
                }
                break;
            case 1:
                if (this.pauseOnDrag && imageLoader != null) {
                    imageLoader.pause();
                }
                break;
            case 2:
                if (this.pauseOnFling && imageLoader != null) {
                    imageLoader.pause();
                }
        }

        // The delegate is called after the loader is paused or resumed, so loading state is
        // already updated when it runs.
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (this.delegate != null) {
            this.delegate.onScrolled(view, dx, dy);
        }

    }

}
