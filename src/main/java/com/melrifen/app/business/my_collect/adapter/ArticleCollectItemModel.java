/*
 * Concrete model for the article row. Each setter calls onMutation first, records its field and
 * returns this for chaining, and the id, layout, show and span overrides forward to the base model
 * through helpers that keep this type. Equality and hash compare the content strings and the
 * divider and inset settings by value, but every listener and the image options only by whether
 * they are set. Before and after each bind the model checks that its state still matches what it
 * held when added to a controller, and an optional bound or unbound listener is told after each
 * bind or unbind.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ArticleCollectItemModel extends ArticleCollectBaseModel implements GeneratedModel<ArticleCollectBaseModel.ArticleCollectHolder> {
  /**
   * Each of these four listener fields counts in equals and hashCode only by being null or not.
   */
  private OnModelBoundListener<ArticleCollectItemModel, ArticleCollectHolder> boundListener_EpoxyGeneratedModel;

  private OnModelUnboundListener<ArticleCollectItemModel, ArticleCollectHolder> unboundListener_EpoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ArticleCollectItemModel, ArticleCollectHolder> visibilityChangedListener_EpoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ArticleCollectItemModel, ArticleCollectHolder> visibilityStateChangedListener_EpoxyGeneratedModel;

  @Override
  public void unbind(ArticleCollectHolder holder) {
    // The base unbind runs first, so the row's click listeners are already cleared when the
    // unbound listener sees the holder.
    super.unbind(holder);
    if (unboundListener_EpoxyGeneratedModel != null) {
      unboundListener_EpoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  public ArticleCollectItemModel setCourseSubtitle(@Nullable String courseSubtitle) {
    // onMutation runs before the write so Epoxy can reject a change to a model that was already
    // added to a controller.
    this.onMutation();
    this.courseSubtitle = courseSubtitle;
    return this;
  }

  public ArticleCollectItemModel setCourseTitle(@Nullable String courseTitle) {
    this.onMutation();
    this.courseTitle = courseTitle;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ArticleCollectItemModel)) return false;
    if (!super.equals(o)) return false;
    ArticleCollectItemModel that = (ArticleCollectItemModel) o;
    // Listeners are compared only by null-ness, so two models with different non-null click
    // handlers still count as equal, and swapping a handler alone does not make the row differ.
    if ((boundListener_EpoxyGeneratedModel == null) != (that.boundListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((unboundListener_EpoxyGeneratedModel == null) != (that.unboundListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((visibilityChangedListener_EpoxyGeneratedModel == null) != (that.visibilityChangedListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    if ((visibilityStateChangedListener_EpoxyGeneratedModel == null) != (that.visibilityStateChangedListener_EpoxyGeneratedModel == null)) {
      return false;
    }
    // Strings compare by content, and two nulls count as equal.
    if (courseId != null ? !courseId.equals(that.courseId) : that.courseId != null) {
      return false;
    }
    if (courseCover != null ? !courseCover.equals(that.courseCover) : that.courseCover != null) {
      return false;
    }
    if (courseTitle != null ? !courseTitle.equals(that.courseTitle) : that.courseTitle != null) {
      return false;
    }
    if (courseSubtitle != null ? !courseSubtitle.equals(that.courseSubtitle) : that.courseSubtitle != null) {
      return false;
    }
    if ((imageOptions == null) != (that.imageOptions == null)) {
      return false;
    }
    if ((onClickListener == null) != (that.onClickListener == null)) {
      return false;
    }
    if ((onLongClickListener == null) != (that.onLongClickListener == null)) {
      return false;
    }
    // The divider and inset fields are declared outside this file and are compared as plain
    // values.
    if (defaultDivider != that.defaultDivider) {
      return false;
    }
    if (dividerHeight != that.dividerHeight) {
      return false;
    }
    if (showInset != that.showInset) {
      return false;
    }
    if (insetType != that.insetType) {
      return false;
    }
    if (useHalfPixel != that.useHalfPixel) {
      return false;
    }
    if (insetStart != that.insetStart) {
      return false;
    }
    if (insetEnd != that.insetEnd) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds the next field's part; if result is 5 and the bound
    // listener is set, the next value is 31*5+1 = 156.
    int result = super.hashCode();
    result = 31 * result + (boundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (unboundListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener_EpoxyGeneratedModel != null ? 1 : 0);
    // A null string adds 0, which matches equals treating two nulls as equal.
    result = 31 * result + (courseId != null ? courseId.hashCode() : 0);
    result = 31 * result + (courseCover != null ? courseCover.hashCode() : 0);
    result = 31 * result + (courseTitle != null ? courseTitle.hashCode() : 0);
    result = 31 * result + (courseSubtitle != null ? courseSubtitle.hashCode() : 0);
    result = 31 * result + (imageOptions != null ? 1 : 0);
    result = 31 * result + (onClickListener != null ? 1 : 0);
    result = 31 * result + (onLongClickListener != null ? 1 : 0);
    result = 31 * result + (defaultDivider ? 1 : 0);
    // The int fields are added as they are; any overflow wraps around and still gives the same
    // hash for equal models.
    result = 31 * result + dividerHeight;
    result = 31 * result + (showInset ? 1 : 0);
    result = 31 * result + insetType;
    result = 31 * result + (useHalfPixel ? 1 : 0);
    result = 31 * result + insetStart;
    result = 31 * result + insetEnd;
    return result;
  }

  @Override
  public String toString() {
    return "ArticleCollectItemModel_{" +
        "courseId=" + courseId +
        ", courseCover=" + courseCover +
        ", courseTitle=" + courseTitle +
        ", courseSubtitle=" + courseSubtitle +
        ", imageOptions=" + imageOptions +
        ", onClickListener=" + onClickListener +
        ", onLongClickListener=" + onLongClickListener +
        ", showBottomSpace=" + defaultDivider +
        ", bottomSpace=" + dividerHeight +
        ", fillBottomSpace=" + showInset +
        ", bottomSpaceFillStyle=" + insetType +
        ", showBottomDivider=" + useHalfPixel +
        ", dividerLeftMargin=" + insetStart +
        ", dividerRightMargin=" + insetEnd +
        "}" + super.toString();
  }

  @Override
  protected ArticleCollectHolder createNewHolder(ViewParent parent) {
    // The holder starts empty; its child views are looked up in bindView once a view exists for
    // it.
    return new ArticleCollectHolder();
  }

  @Override
  public EpoxyModel id(long id) {
    // The declared return type is EpoxyModel, so chaining setters after id needs a cast or the
    // baseIdLong form instead.
    baseIdLong(id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key) {
    baseIdText(key);
    return this;
  }

  public ArticleCollectItemModel setCourseId(@Nullable String courseId) {
    this.onMutation();
    this.courseId = courseId;
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, long id) {
    baseIdTextLong(key, id);
    return this;
  }

  @Override
  public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... others) {
    baseIdTexts(key, others);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used when no layout is set through layout(); RecommendAdapter inflates the same
    // item_school_home_article layout.
    return R.layout.item_school_home_article;
  }

  @Override
  public EpoxyModel layout(@LayoutRes int layoutRes) {
    baseLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel show(boolean show) {
    baseShow(show);
    return this;
  }

  @Override
  public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    baseSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    // The debug validation runs after the base add, so the state it records is the one the bind
    // checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ArticleCollectHolder object, int position) {
    // Fails if the model's state differs from what was recorded when it was added, which catches
    // setter calls made after adding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(ArticleCollectHolder holder, int position) {
    // The bound listener runs before the second check, so a listener that changes this model is
    // caught by it.
    if (boundListener_EpoxyGeneratedModel != null) {
      boundListener_EpoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Replacing one non-null listener with another leaves equals and hashCode unchanged, since only
   * null-ness counts.
   */
  public ArticleCollectItemModel setBoundListener(OnModelBoundListener<ArticleCollectItemModel, ArticleCollectHolder> boundListener) {
    this.onMutation();
    this.boundListener_EpoxyGeneratedModel = boundListener;
    return this;
  }

  public ArticleCollectItemModel setCourseCover(@Nullable String courseCover) {
    this.onMutation();
    this.courseCover = courseCover;
    return this;
  }

  public ArticleCollectItemModel setImageOptions(DisplayImageOptions imageOptions) {
    this.onMutation();
    this.imageOptions = imageOptions;
    return this;
  }

  public ArticleCollectItemModel setOnClickListener(View.OnClickListener onClickListener) {
    this.onMutation();
    this.onClickListener = onClickListener;
    return this;
  }

  public ArticleCollectItemModel setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
    this.onMutation();
    this.onLongClickListener = onLongClickListener;
    return this;
  }

  /**
   * These helpers return this subclass so chained setters stay available, unlike the id, layout,
   * show and span overrides above.
   */
  public ArticleCollectItemModel baseIdLong(long id) {
    super.id(id);
    return this;
  }

  public ArticleCollectItemModel baseIdText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public ArticleCollectItemModel baseIdTexts(@Nullable CharSequence key,
      @Nullable CharSequence... others) {
    super.id(key, others);
    return this;
  }

  public ArticleCollectItemModel baseIdTextLong(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  public ArticleCollectItemModel baseLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public ArticleCollectItemModel baseSpanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public ArticleCollectItemModel baseShow(boolean show) {
    super.show(show);
    return this;
  }
}
