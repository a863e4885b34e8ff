/*
 * Epoxy model that shows one MaterialData item through the MaterialItemViewModel holder and
 * inflates item_my_material by default. Callers configure it with chained setters. Each setter
 * calls onMutation and then stores into a field declared by the parent class, such as
 * materialData, leftHandleText, isOwnMaterial or expandStateCapacity. After addTo registers it
 * with an EpoxyController, handlePreBind and handlePostBind call
 * validateStateHasNotChangedSinceAdded, so no field folded into hashCode may change once the model
 * is added. equals and hashCode count listeners and image options only by presence, and the id,
 * layout, show and spanSizeOverride overrides route through apply methods that return this class.
 */
package com.melrifen.app.business.material.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.material.MaterialData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 我的素材
 */
public class MyMaterialItemModel extends MaterialItemViewModel implements GeneratedModel<MaterialItemViewModel.MaterialItemViewHolder> {

    private OnModelVisibilityChangedListener<MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> visibilityStateChangedListener;
    /**
     * Set only through setOnBoundListener and invoked from handlePostBind with the holder and the
     * adapter position.
     */
    private OnModelBoundListener<MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> boundListener;
    private OnModelUnboundListener<MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> unboundListener;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy falls back to this layout when no layout was given through layout or applyLayout.
        return R.layout.item_my_material;
    }

    @Override
    public void unbind(MaterialItemViewModel.MaterialItemViewHolder holder) {
        // super.unbind runs first, so unboundListener is told about the holder only after the parent
        // has handled the same call.
        super.unbind(holder);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, holder);
        }
    }

    /**
     * Every setter calls onMutation() before it writes its field and returns this so calls can be chained.
     * Keep that order in any setter added here.
     */
    public MyMaterialItemModel setSmallImageOptions(DisplayImageOptions smallImageOptions) {
        onMutation();
        this.smallImageOptions = smallImageOptions;
        return this;
    }

    /**
     * The flag is stored in isOwnMaterial, which equals and hashCode read and toString prints as
     * isShowStatus.
     */
    public MyMaterialItemModel setShowStatus(@Nullable boolean isShow) {
        onMutation();
        this.isOwnMaterial = isShow;
        return this;
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash and folds in each field with the 31 multiplier. Listeners
        // and DisplayImageOptions add only 1 or 0 for present or absent, so swapping one non-null
        // listener for another leaves the hash unchanged. Example: with a running value of 2 and
        // boundListener set, the next step gives 31*2+1 = 63.
        int result = super.hashCode();
        result = 31 * result + (this.boundListener != null ? 1 : 0);
        result = 31 * result + (this.unboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (this.materialData != null ? this.materialData.hashCode() : 0);
        result = 31 * result + (this.headImageOptions != null ? 1 : 0);
        result = 31 * result + (this.smallImageOptions != null ? 1 : 0);
        result = 31 * result + (this.bigImageOptions != null ? 1 : 0);
        result = 31 * result + (this.clickListener != null ? 1 : 0);
        result = 31 * result + (this.listener != null ? 1 : 0);
        result = 31 * result + (this.showDivider ? 1 : 0);
        result = 31 * result + (this.leftHandleText != null ? this.leftHandleText.hashCode() : 0);
        result = 31 * result + (this.rightHandleText != null ? this.rightHandleText.hashCode() : 0);
        result = 31 * result + (this.leftHandleSelected ? 1 : 0);
        result = 31 * result + (this.isOwnMaterial ? 1 : 0);
        // expandStateCapacity and position are added as raw int values, and the sum may wrap on
        // overflow, which Java int arithmetic allows.
        result = 31 * result + this.expandStateCapacity;
        result = 31 * result + this.position;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Each term hashCode adds has a matching check here: presence-only checks for listeners
        // and options, and value checks for the rest. Models that are equal here therefore also
        // agree on every term of the hash.
        if(o == this) {
            return true;
        } else if(!(o instanceof MyMaterialItemModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            MyMaterialItemModel that = (MyMaterialItemModel)o;
            // Two models holding different non-null bound listeners pass this check. It fails only
            // when one side is null and the other is not.
            if((this.boundListener == null) != (that.boundListener == null)) {
                return false;
            } else if((this.unboundListener == null) != (that.unboundListener == null)) {
                return false;
            } else if((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
                return false;
            } else if((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
                return false;
            } else {
                // materialData is compared with MaterialData's own equals, so the result depends
                // on how that class defines equality. Null on both sides counts as equal.
                if(this.materialData != null) {
                    if(!this.materialData.equals(that.materialData)) {
                        return false;
                    }
                } else if(that.materialData != null) {
                    return false;
                }

                if((this.headImageOptions == null) != (that.headImageOptions == null)) {
                    return false;
                } else if((this.smallImageOptions == null) != (that.smallImageOptions == null)) {
                    return false;
                } else if((this.bigImageOptions == null) != (that.bigImageOptions == null)) {
                    return false;
                } else if((this.clickListener == null) != (that.clickListener == null)) {
                    return false;
                } else if((this.listener == null) != (that.listener == null)) {
                    return false;
                } else if(this.showDivider != that.showDivider) {
                    return false;
                } else {
                    if(this.leftHandleText != null) {
                        if(!this.leftHandleText.equals(that.leftHandleText)) {
                            return false;
                        }
                    } else if(that.leftHandleText != null) {
                        return false;
                    }

                    if(this.rightHandleText != null) {
                        if(!this.rightHandleText.equals(that.rightHandleText)) {
                            return false;
                        }
                    } else if(that.rightHandleText != null) {
                        return false;
                    }

                    if(this.leftHandleSelected != that.leftHandleSelected) {
                        return false;
                    } else if(this.isOwnMaterial != that.isOwnMaterial) {
                        return false;
                    } else if(this.expandStateCapacity != that.expandStateCapacity) {
                        return false;
                    } else {
                        // With every earlier field equal, position alone decides: 2 and 2 are
                        // equal, 2 and 3 are not.
                        return this.position == that.position;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Several labels differ from the field they print: info is materialData, collectNum is
        // leftHandleText, forwardNum is rightHandleText, isCollect is leftHandleSelected,
        // isShowStatus is isOwnMaterial and count is expandStateCapacity.
        return "MyMaterialItemModel_{info=" + this.materialData + ", headImageOptions=" + this.headImageOptions + ", smallImageOptions=" + this.smallImageOptions + ", bigImageOptions=" + this.bigImageOptions + ", onClickListener=" + this.clickListener + ", listener=" + this.listener + ", isShowDivider=" + this.showDivider + ", collectNum=" + this.leftHandleText + ", forwardNum=" + this.rightHandleText + ", isCollect=" + this.leftHandleSelected + ", isShowStatus=" + this.isOwnMaterial + ", count=" + this.expandStateCapacity + ", position=" + this.position + "}" + super.toString();
    }

    @Override
    protected MaterialItemViewModel.MaterialItemViewHolder createNewHolder(android.view.ViewParent parent) {
        // The parent argument is not used. The holder is created without a view, and Epoxy
        // attaches the inflated view to it afterwards.
        return new MaterialItemViewModel.MaterialItemViewHolder();
    }

    /**
     * Null is accepted, and a model with null materialData then equals only another model whose
     * materialData is also null.
     */
    public MyMaterialItemModel setInfo(@Nullable MaterialData materialData) {
        onMutation();
        this.materialData = materialData;
        return this;
    }

    public MyMaterialItemModel setHeadImageOptions(DisplayImageOptions headImageOptions) {
        onMutation();
        this.headImageOptions = headImageOptions;
        return this;
    }

    public MyMaterialItemModel setBigImageOptions(DisplayImageOptions bigImageOptions) {
        onMutation();
        this.bigImageOptions = bigImageOptions;
        return this;
    }

    public MyMaterialItemModel setOnClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

    public MyMaterialItemModel setListener(@Nullable  MaterialItemViewModel.OnMaterialLongClickListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    public MyMaterialItemModel setShowDivider(@Nullable  boolean isShow) {
        onMutation();
        this.showDivider = isShow;
        return this;
    }

    /**
     * setCollectNum and setForwardNum store text, not numbers, into leftHandleText and
     * rightHandleText, which equals compares by content.
     */
    public MyMaterialItemModel setCollectNum(@Nullable String collectNum) {
        onMutation();
        this.leftHandleText = collectNum;
        return this;
    }

    public MyMaterialItemModel setForwardNum(@Nullable String forwardNum) {
        onMutation();
        this.rightHandleText = forwardNum;
        return this;
    }

    /**
     * Stored in leftHandleSelected, which toString prints as isCollect.
     */
    public MyMaterialItemModel setCollect(@Nullable boolean isCollect) {
        onMutation();
        this.leftHandleSelected = isCollect;
        return this;
    }

    /**
     * Stored in expandStateCapacity, which hashCode adds as a raw int.
     */
    public MyMaterialItemModel setCount(@Nullable int count) {
        onMutation();
        this.expandStateCapacity = count;
        return this;
    }

    /**
     * position is part of equals and hashCode, so the same data at a new position counts as a
     * changed model.
     */
    public MyMaterialItemModel setPosition(@Nullable int position) {
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * Only whether this listener is present counts in equals and hashCode, so replacing one
     * non-null listener with another does not make the model differ.
     */
    public MyMaterialItemModel setOnBoundListener(OnModelBoundListener<MyMaterialItemModel, MaterialItemViewModel.MaterialItemViewHolder> boundListener) {
        onMutation();
        this.boundListener = boundListener;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, MaterialItemViewModel.MaterialItemViewHolder holder, int adapterPosition) {
        // Compares the current state with what was recorded when addTo ran, so a setter called
        // after adding is caught here. The EpoxyViewHolder and holder arguments are not used.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", adapterPosition);
    }

    @Override
    public void handlePostBind(MaterialItemViewModel.MaterialItemViewHolder holder, int adapterPosition) {
        // boundListener is notified before the during-bind validation call, so that call comes after
        // anything the listener does.
        if (boundListener != null) {
            boundListener.onModelBound(this, holder, adapterPosition);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", adapterPosition);
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo gets the controller before addWithDebugValidation does.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Each EpoxyModel-returning override forwards to its apply method. Those return the concrete type, so a
     * chain keeps access to this class's setters.
     */
    @Override
    public EpoxyModel id(long id) {
        applyId(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        applyIdText(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        applyIdWithLong(key, id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        applyIdArray(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        applyLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean shown) {
        applyShow(shown);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        applySpanSize(callback);
        return this;
    }

    /**
     * Each apply method calls the EpoxyModel implementation through super. Calling id, layout and
     * the others on this would re-enter the overrides above, which call back into these methods
     * and would never end.
     */
    public MyMaterialItemModel applyId(long id) {
        super.id(id);
        return this;
    }

    public MyMaterialItemModel applyIdText(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * This takes varargs while the id override takes an array, so both call forms reach
     * super.id(key, otherKeys).
     */
    public MyMaterialItemModel applyIdArray(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public MyMaterialItemModel applyIdWithLong(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public MyMaterialItemModel applyLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public MyMaterialItemModel applySpanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public MyMaterialItemModel applyShow(boolean shown) {
        super.show(shown);
        return this;
    }
}
