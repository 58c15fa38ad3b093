/*
 * Holds typed references to the views of the fragment_tx_detail layout, together with the
 * TxDetailViewModel variable that drives them, for a subclass that does the actual value-to-view
 * updates. Each static factory without a binding component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin. That twin inflates or binds
 * R.layout.fragment_tx_detail through the ViewDataBinding base and casts the result to this type.
 * The constructor only stores the views a subclass hands it, so every field is fixed for the
 * binding's lifetime. The variable lives in mTransaction, which the subclass's setTransaction
 * writes and getTransaction reads back.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.transactionDetail.TxDetailViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

/**
 * Abstract, with a protected constructor, so callers get an instance from inflate or bind, and
 * only a subclass that implements setTransaction and the rebinding logic can exist.
 */
public abstract class TxDetailItem extends ViewDataBinding {
    @NonNull
    public final Button addRuleButton;
    @NonNull
    public final EditText amountEditText;
    @NonNull
    public final TextInputLayout amountEditTextLayout;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final EditText attachmentEditText;
    @NonNull
    public final TextInputLayout attachmentEditTextLayout;
    @NonNull
    public final Button buttonDelete;
    @NonNull
    public final com.prinefen.app.views.custom_components.LoadingButton buttonSave;
    @NonNull
    public final EditText categoryEditText;
    @NonNull
    public final EditText categoryRuleEditText;
    @NonNull
    public final TextView categoryRuleTextView;
    @NonNull
    public final ConstraintLayout categoryRulesLayout;
    @NonNull
    public final CheckBox confirmCheckbox;
    @NonNull
    public final ConstraintLayout confirmLayoutView;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final EditText dateEditText;
    @NonNull
    public final TextInputLayout dateEditTextLayout;
    @NonNull
    public final Spinner expenseToggle;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView icnAmount;
    @NonNull
    public final ImageView icnAttachments;
    @NonNull
    public final ImageView icnCategory;
    @NonNull
    public final ImageView icnConfirm;
    @NonNull
    public final ImageView icnDate;
    @NonNull
    public final ImageView icnNote;
    @NonNull
    public final ImageView icnTag;
    @NonNull
    public final ImageView icnTransfer;
    @NonNull
    public final ConstraintLayout innerContainer;
    @NonNull
    public final CheckBox isTransferCheckbox;
    @NonNull
    public final ConstraintLayout isTransferLayoutView;
    @NonNull
    public final EditText labelEditText;
    @NonNull
    public final TextInputLayout labelEditTextLayout;
    @NonNull
    public final EditText noteEditText;
    @NonNull
    public final TextInputLayout noteEditTextLayout;
    @NonNull
    public final EditText payeeEditText;
    @NonNull
    public final TextInputLayout payeeTextLayout;
    @Bindable
    protected TxDetailViewModel mTransaction;

    /**
     * Receives every view already located by the subclass, and the parameter order is the contract
     * that subclass call must follow: two EditTexts swapped in the call would silently bind the
     * wrong fields. _localFieldCount tells the base class how many observable objects the binding
     * tracks.
     */
    protected TxDetailItem(Object _bindingComponent, View _root, int _localFieldCount
        , Button addRuleButton, EditText amountEditText, TextInputLayout amountEditTextLayout,
        AppBarLayout appBarLayout, EditText attachmentEditText,
        TextInputLayout attachmentEditTextLayout, Button buttonDelete,
        LoadingButton buttonSave, EditText categoryEditText, EditText categoryRuleEditText,
        TextView categoryRuleTextView, ConstraintLayout categoryRulesLayout,
        CheckBox confirmCheckbox, ConstraintLayout confirmLayoutView,
        ConstraintLayout container, EditText dateEditText, TextInputLayout dateEditTextLayout,
        Spinner expenseToggle, Guideline guideline, ImageView icnAmount, ImageView icnAttachments,
        ImageView icnCategory, ImageView icnConfirm, ImageView icnDate, ImageView icnNote,
        ImageView icnTag, ImageView icnTransfer, ConstraintLayout innerContainer,
        CheckBox isTransferCheckbox, ConstraintLayout isTransferLayoutView, EditText labelEditText,
        TextInputLayout labelEditTextLayout, EditText noteEditText,
        TextInputLayout noteEditTextLayout, EditText payeeEditText,
        TextInputLayout payeeTextLayout) {
        // Java requires the base constructor to run before any field assignment, and each
        // reference below is stored exactly as passed.
        super(_bindingComponent, _root, _localFieldCount);
        this.addRuleButton = addRuleButton;
        this.amountEditText = amountEditText;
        this.amountEditTextLayout = amountEditTextLayout;
        this.appBarLayout = appBarLayout;
        this.attachmentEditText = attachmentEditText;
        this.attachmentEditTextLayout = attachmentEditTextLayout;
        this.buttonDelete = buttonDelete;
        this.buttonSave = buttonSave;
        this.categoryEditText = categoryEditText;
        this.categoryRuleEditText = categoryRuleEditText;
        this.categoryRuleTextView = categoryRuleTextView;
        this.categoryRulesLayout = categoryRulesLayout;
        this.confirmCheckbox = confirmCheckbox;
        this.confirmLayoutView = confirmLayoutView;
        this.container = container;
        this.dateEditText = dateEditText;
        this.dateEditTextLayout = dateEditTextLayout;
        this.expenseToggle = expenseToggle;
        this.guideline = guideline;
        this.icnAmount = icnAmount;
        this.icnAttachments = icnAttachments;
        this.icnCategory = icnCategory;
        this.icnConfirm = icnConfirm;
        this.icnDate = icnDate;
        this.icnNote = icnNote;
        this.icnTag = icnTag;
        this.icnTransfer = icnTransfer;
        this.innerContainer = innerContainer;
        this.isTransferCheckbox = isTransferCheckbox;
        this.isTransferLayoutView = isTransferLayoutView;
        this.labelEditText = labelEditText;
        this.labelEditTextLayout = labelEditTextLayout;
        this.noteEditText = noteEditText;
        this.noteEditTextLayout = noteEditTextLayout;
        this.payeeEditText = payeeEditText;
        this.payeeTextLayout = payeeTextLayout;
    }

    /**
     * The implementation must store the value in mTransaction and schedule a refresh; null is
     * accepted.
     */
    public abstract void setTransaction(@Nullable TxDetailViewModel transaction);

    /**
     * Returns whatever setTransaction last stored, so null before the first call.
     */
    @Nullable
    public TxDetailViewModel getTransaction() {
        return mTransaction;
    }

    /**
     * Inflates into the given parent with the default binding component; when attachToRoot is
     * false the parent only supplies layout parameters, as LayoutInflater does.
     */
    @NonNull
    public static TxDetailItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TxDetailItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast assumes the binding registered for fragment_tx_detail is a TxDetailItem; the
        // bindingComponent given here replaces the default one.
        return (TxDetailItem)inflateInternal(inflater, R.layout.fragment_tx_detail, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, so the returned root is not attached anywhere and the caller must
     * add it to a view hierarchy itself.
     */
    @NonNull
    public static TxDetailItem inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TxDetailItem inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root with attachToRoot false means the layout's root parameters are not resolved
        // against any parent.
        return (TxDetailItem)inflateInternal(inflater, R.layout.fragment_tx_detail, null, false, bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from fragment_tx_detail instead of inflating a new
     * tree, using the default binding component.
     */
    @NonNull
    public static TxDetailItem bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TxDetailItem bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Delegates to the base bind with the layout id, then casts the result just as the inflate
        // path does.
        return (TxDetailItem)bind(bindingComponent, view, R.layout.fragment_tx_detail);
    }
}
