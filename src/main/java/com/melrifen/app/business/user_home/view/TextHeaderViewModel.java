/*
 * Describes a text-header row for an Epoxy list whose only value is the header text, kept as a
 * string-resource id inside StringAttributeData. The id is resolved against the view's Context
 * when the row is bound. Callers chain setHeaderText and the id setters, then add the model to a
 * controller. equals and hashCode decide whether Epoxy treats two models as the same content and
 * support its check that nothing changed after adding. The two-argument bind resolves and sets the
 * text only when the previous model's text data differs.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

import java.util.BitSet;

public class TextHeaderViewModel extends EpoxyModel<TextHeaderView> implements GeneratedModel<TextHeaderView> {

    private OnModelBoundListener<TextHeaderViewModel, TextHeaderView> boundListener1_Epoxy;
    private OnModelUnboundListener<TextHeaderViewModel, TextHeaderView> unboundListener2_Epoxy;
    private OnModelVisibilityChangedListener<TextHeaderViewModel, TextHeaderView> visibilityStateListener3_Epoxy;
    private OnModelVisibilityStateChangedListener<TextHeaderViewModel, TextHeaderView> visibilityListener4_Epoxy;

    /**
     * Tracks, at index 0, whether setHeaderText has been called.
     */
    private final BitSet assignedAttributes = new BitSet(1);

    /**
     * Created up front and never reassigned, so setHeaderText can always call setValue on it.
     */
    private StringAttributeData headerText_StringAttributeData = new StringAttributeData(null);

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used unless a layout was given through layout().
        return R.layout.layout_user_home_text_header_slash_lv3;
    }


    @Override
    public void unbind(TextHeaderView textHeaderView) {
        // The parent unbinds first, then the optional unbound listener runs; the text already on
        // the view is left in place.
        super.unbind(textHeaderView);

        OnModelUnboundListener<TextHeaderViewModel, TextHeaderView> unboundListener = this.unboundListener2_Epoxy;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, textHeaderView);
        }
    }

    /**
     * Only the resource id is stored, because a Context exists only at bind, where
     * toString(context) turns the id into text.
     */
    public TextHeaderViewModel setHeaderText(@StringRes int headerTextInt) {
        onMutation();
        // The setter marks index 0 after onMutation, which lets Epoxy reject the change if the
        // model is already added to a controller.
        this.assignedAttributes.set(0);
        this.headerText_StringAttributeData.setValue(headerTextInt);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TextHeaderViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        TextHeaderViewModel that = (TextHeaderViewModel) o;

        // Listeners count only by presence, so models holding different non-null listeners can
        // still be equal.
        if ((boundListener1_Epoxy == null) != (that.boundListener1_Epoxy == null)) {
            return false;
        }
        if ((unboundListener2_Epoxy == null) != (that.unboundListener2_Epoxy == null)) {
            return false;
        }
        if ((visibilityStateListener3_Epoxy == null) != (that.visibilityStateListener3_Epoxy == null)) {
            return false;
        }
        if ((visibilityListener4_Epoxy == null) != (that.visibilityListener4_Epoxy == null)) {
            return false;
        }
        // Finally, the models are equal only when StringAttributeData.equals reports the same
        // header data.
        return headerText_StringAttributeData != null ? headerText_StringAttributeData.equals(that.headerText_StringAttributeData) : that.headerText_StringAttributeData == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener1_Epoxy != null ? 1 : 0);
        result = 31 * result + (unboundListener2_Epoxy != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener3_Epoxy != null ? 1 : 0);
        result = 31 * result + (visibilityListener4_Epoxy != null ? 1 : 0);
        // With all four listeners unset, the result is super.hashCode() times 31 to the 5th power
        // plus the text data's hash, wrapping on overflow.
        result = 31 * result + (headerText_StringAttributeData != null ? headerText_StringAttributeData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TextHeaderViewModel_{" +
                "headerText_StringAttributeData=" + headerText_StringAttributeData +
                "}" + super.toString();
    }


    @Override
    public void handlePreBind(EpoxyViewHolder holder, TextHeaderView textHeaderView, int position) {
        // Before binding, Epoxy checks that the model has not changed since it was added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(TextHeaderView textHeaderView, int position) {
        OnModelBoundListener<TextHeaderViewModel, TextHeaderView> boundListener = this.boundListener1_Epoxy;

        if (boundListener != null) {
            boundListener.onModelBound(this, textHeaderView, position);
        }

        // Checked again after the bound listener, so changes made during bind or inside that
        // listener are also caught.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(TextHeaderView textHeaderView) {
        super.bind(textHeaderView);
        // The stored resource id is resolved with the view's own Context and set as the header.
        textHeaderView.setHeaderText(this.headerText_StringAttributeData.toString(textHeaderView.getContext()));
    }

    /**
     * Binds only the properties that differ from the previous model
     */
    @Override
    public void bind(TextHeaderView textHeaderView, EpoxyModel previousModel) {
        // A previous model of another type cannot be diffed, so the text is bound in full.
        if (!(previousModel instanceof TextHeaderViewModel)) {
            bind(textHeaderView);
            return;
        }

        TextHeaderViewModel that = (TextHeaderViewModel) previousModel;
        super.bind(textHeaderView);
        // The string is resolved and set only when the text data differs from the previous
        // model's, which skips a resource lookup on unchanged rows.
        if (this.headerText_StringAttributeData != null ? !this.headerText_StringAttributeData.equals(that.headerText_StringAttributeData) : that.headerText_StringAttributeData != null) {
            textHeaderView.setHeaderText(this.headerText_StringAttributeData.toString(textHeaderView.getContext()));
        }
    }

    /**
     * These overrides only narrow the return type so chained calls stay on this class.
     */
    @Override
    public TextHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TextHeaderViewModel id(@Nullable CharSequence textId) {
        super.id(textId);
        return this;
    }

    @Override
    public TextHeaderViewModel id(@Nullable CharSequence textId, @Nullable CharSequence... keys) {
        super.id(textId,keys);
        return this;
    }

    @Override
    public TextHeaderViewModel id(@Nullable CharSequence textId, long id) {
        super.id(textId,id);
        return this;
    }

    @Override
    public TextHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public TextHeaderViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public TextHeaderViewModel show(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int totalSpanCount) {
        // Returns the full span count, so in a grid the header always spans the whole row; for
        // example, spanCount 3 gives 3.
        return spanCount;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The model is added first, then addWithDebugValidation runs the controller bookkeeping
        // behind the pre-bind and post-bind state checks.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }
}
