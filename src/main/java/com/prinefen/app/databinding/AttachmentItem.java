/*
 * Defines the binding for the fragment_attachment_item_detail layout, holding sixteen of its views
 * and a bindable attachment detail model. Each static factory either inflates that layout or binds
 * an already inflated view. Each path ends in ViewDataBinding, which supplies the concrete
 * binding, and overloads without a component pass DataBindingUtil's default. Setting the model is
 * abstract, so writing its data into the views belongs to the subclass.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

public abstract class AttachmentItem extends ViewDataBinding {
    /**
     * View references are assigned once in the constructor and annotated non-null, so callers may
     * use them without null checks.
     */
    @NonNull
    public final Button buttonDelete;
    @NonNull
    public final TextView createdAtLabel;
    @NonNull
    public final ConstraintLayout createdAtLayout;
    @NonNull
    public final TextView createdAtValue;
    @NonNull
    public final TextView filenameLabel;
    @NonNull
    public final ConstraintLayout filenameLayout;
    @NonNull
    public final TextView filenameValue;
    @NonNull
    public final ConstraintLayout imageLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView placeholderView;
    @NonNull
    public final LoadingButton saveButton;
    @NonNull
    public final EditText titleText;
    @NonNull
    public final TextInputLayout titleTextLayout;
    @NonNull
    public final TextView typeLabel;
    @NonNull
    public final ConstraintLayout typeLayout;
    @NonNull
    public final TextView typeValue;
    @Bindable
    protected AttachmentItemDetailViewModel mAttachment;

    /**
     * Views arrive in the same order as the fields, alphabetical by name; several share a type, so
     * swapped arguments of one type would still compile.
     */
    protected AttachmentItem(Object _bindingComponent, View _root, int _localFieldCount,
            Button buttonDelete, TextView createdAtLabel, ConstraintLayout createdAtLayout,
            TextView createdAtValue, TextView filenameLabel, ConstraintLayout filenameLayout,
            TextView filenameValue, ConstraintLayout imageLayout, ImageView imageView,
            TextView placeholderView, LoadingButton saveButton, EditText titleText,
            TextInputLayout titleTextLayout, TextView typeLabel, ConstraintLayout typeLayout,
            TextView typeValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonDelete = buttonDelete;
        this.createdAtLabel = createdAtLabel;
        this.createdAtLayout = createdAtLayout;
        this.createdAtValue = createdAtValue;
        this.filenameLabel = filenameLabel;
        this.filenameLayout = filenameLayout;
        this.filenameValue = filenameValue;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.saveButton = saveButton;
        this.titleText = titleText;
        this.titleTextLayout = titleTextLayout;
        this.typeLabel = typeLabel;
        this.typeLayout = typeLayout;
        this.typeValue = typeValue;
    }

    /**
     * Passes attachToRoot through; when it is true the new tree is added to root, and a null root
     * yields a view without parent layout params.
     */
    public static AttachmentItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overloads take an explicit binding component, which may be null.
     */
    @Deprecated
    public static AttachmentItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AttachmentItem>inflateInternal(inflater, R.layout.fragment_attachment_item_detail, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and leaves the root unattached, so the caller adds getRoot() to a
     * container.
     */
    public static AttachmentItem inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AttachmentItem inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<AttachmentItem>inflateInternal(inflater, R.layout.fragment_attachment_item_detail, null, false, component);
    }

    /**
     * Wraps a view that already holds this layout instead of inflating a new one.
     */
    public static AttachmentItem bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AttachmentItem bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding to build; the result is cast to this
        // type.
        return (AttachmentItem)bind(component, view, R.layout.fragment_attachment_item_detail);
    }

    public abstract void setAttachment(@Nullable AttachmentItemDetailViewModel attachment);

    /**
     * Returns mAttachment directly, whatever setAttachment last stored there.
     */
    public AttachmentItemDetailViewModel getAttachment() {
        return mAttachment;
    }
}
