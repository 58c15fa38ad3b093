/*
 * Defines the binding for the fragment_account_editing layout, holding fixed references to nine of
 * its views plus the bindable account model. Its static factories either inflate that layout or
 * attach to an already inflated view. Every factory ends in ViewDataBinding, which supplies the
 * concrete binding for the layout, and the overloads without a component fill in DataBindingUtil's
 * default component. Pushing the model into the views is left to the subclass through
 * setAccountModel.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.accountEditing.AccountEditing;
import com.prinefen.app.views.custom_components.LoadingButton;

public abstract class ActivityEditingBindingItem extends ViewDataBinding {
    @NonNull
    public final EditText accountNameEditText;
    @NonNull
    public final TextInputLayout accountNameEditTextLayout;
    @NonNull
    public final EditText accountTypeSelectorText;
    @NonNull
    public final TextInputLayout accountTypeTextLayout;
    @NonNull
    public final EditText currencySelectorText;
    @NonNull
    public final TextInputLayout currencyTypeTextLayout;
    @NonNull
    public final ImageView icnAccountType;
    @NonNull
    public final ImageView icnCategory;
    @NonNull
    public final LoadingButton saveButton;
    @Bindable
    protected AccountEditing.ViewModel mAccountModel;

    /**
     * _localFieldCount tells the base class how many observable objects the subclass may register
     * for change tracking.
     */
    protected ActivityEditingBindingItem(Object _bindingComponent, View _root, int _localFieldCount,
            EditText accountNameEditText, TextInputLayout accountNameEditTextLayout,
            EditText accountTypeSelectorText, TextInputLayout accountTypeTextLayout,
            EditText currencySelectorText, TextInputLayout currencyTypeTextLayout,
            ImageView icnAccountType, ImageView icnCategory, LoadingButton saveButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountNameEditText = accountNameEditText;
        this.accountNameEditTextLayout = accountNameEditTextLayout;
        this.accountTypeSelectorText = accountTypeSelectorText;
        this.accountTypeTextLayout = accountTypeTextLayout;
        this.currencySelectorText = currencySelectorText;
        this.currencyTypeTextLayout = currencyTypeTextLayout;
        this.icnAccountType = icnAccountType;
        this.icnCategory = icnCategory;
        this.saveButton = saveButton;
    }

    /**
     * With attachToRoot true the inflated tree is added to root; root may be null, and then the
     * layout gets no parent layout params.
     */
    public static ActivityEditingBindingItem inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEditingBindingItem inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityEditingBindingItem>inflateInternal(inflater, R.layout.fragment_account_editing, root, attachToRoot, component);
    }

    public static ActivityEditingBindingItem inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to a
     * container itself.
     */
    @Deprecated
    public static ActivityEditingBindingItem inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityEditingBindingItem>inflateInternal(inflater, R.layout.fragment_account_editing, null, false, component);
    }

    public static ActivityEditingBindingItem bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fragment_account_editing layout; the layout id picks the
     * binding and the result is cast to this type.
     */
    @Deprecated
    public static ActivityEditingBindingItem bind(@NonNull View view, @Nullable Object component) {
        return (ActivityEditingBindingItem)bind(component, view, R.layout.fragment_account_editing);
    }

    /**
     * Implementations store the model in mAccountModel, which getAccountModel returns.
     */
    public abstract void setAccountModel(@Nullable AccountEditing.ViewModel accountModel);

    public AccountEditing.ViewModel getAccountModel() {
        return mAccountModel;
    }
}
