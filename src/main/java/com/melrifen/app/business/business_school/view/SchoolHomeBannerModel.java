package com.melrifen.app.business.business_school.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.model.home.BannerBean;

import java.util.List;

/**
 * <p>
 * 商学院首页banner
 *
 */
public class SchoolHomeBannerModel extends SchoolHomeBannerBase implements v<SchoolHomeBannerBase.SchoolHomeBannerHolder> {
    /**
     * Callbacks carried beside banners and clickListener. equals and hashCode look only at whether
     * each is set.
     */
    private j0<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> boundListener;
    private n0<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> unbindListener;
    private p0<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> visibilityListener;
    private o0<SchoolHomeBannerModel, SchoolHomeBannerBase.SchoolHomeBannerHolder> visibilityStateListener;

    /**
     * The base unbind clears the flow and stops its timer before unbindListener runs.
     */
    @Override
    public void e(SchoolHomeBannerBase.SchoolHomeBannerHolder holder) {
        super.e(holder);
        if (unbindListener != null) {
            unbindListener.a(this, holder);
        }
    }

    /**
     * banners is compared with List.equals, element by element in order. clickListener counts only
     * as null or non-null, so a new listener object alone is not a change.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SchoolHomeBannerModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SchoolHomeBannerModel that = (SchoolHomeBannerModel) o;
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unbindListener == null) != (that.unbindListener == null)) {
            return false;
        }
        if ((visibilityListener == null) != (that.visibilityListener == null)) {
            return false;
        }
        if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if (banners != null ? !banners.equals(that.banners) : that.banners != null) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals: listeners add 1 or 0, and banners adds the list hash. A null list and an
     * empty list are unequal here, though both hide the banner when bound.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unbindListener != null ? 1 : 0);
        result = 31 * result + (visibilityListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (banners != null ? banners.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SchoolHomeBannerModel_{listener=" + clickListener + ", banner=" + banners + "}" + super.toString();
    }

    @Override
    protected SchoolHomeBannerBase.SchoolHomeBannerHolder k() {
        return new SchoolHomeBannerBase.SchoolHomeBannerHolder();
    }

    @Override
    public SchoolHomeBannerModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(@Nullable CharSequence idString) {
        super.a(idString);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(@Nullable CharSequence idString, long suffixLong) {
        super.a(idString, suffixLong);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(@Nullable CharSequence idString, @Nullable CharSequence... args) {
        super.a(idString, args);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(boolean show) {
        super.a(show);
        return this;
    }

    @Override
    public SchoolHomeBannerModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public void a(com.airbnb.epoxy.n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder holder, SchoolHomeBannerBase.SchoolHomeBannerHolder object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * When boundListener is set, it receives this model, the holder and the adapter position.
     */
    @Override
    public void a(SchoolHomeBannerBase.SchoolHomeBannerHolder object, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * null is allowed. Banner clicks then reach no listener.
     */
    public SchoolHomeBannerModel setClickListener(@Nullable SchoolHomeBannerBase.BannerClickListener clickListener) {
        i();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * A null or empty list hides the banner container at bind.
     */
    public SchoolHomeBannerModel setBanners(@Nullable List<BannerBean> banners) {
        i();
        this.banners = banners;
        return this;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.layout_school_home_banner;
    }
}
