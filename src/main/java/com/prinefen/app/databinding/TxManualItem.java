/*
 * Exposes each view of the fragment_tx_create_cash layout as a final field and carries one
 * bindable ManualTxDetailViewModel variable, which a concrete subclass connects to those views.
 * Callers get an instance from a static inflate method, which builds the view tree from that
 * layout, or from bind, which attaches to a view that is already inflated. Both paths go through
 * the ViewDataBinding base class. After creation the caller passes the model to setTransaction,
 * and getTransaction returns whatever mTransaction holds, which is null until it is assigned.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.prinefen.app.ui.manualTransactions.transactionDetail.ManualTxDetailViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

/**
 * Abstract because setTransaction has no body here, so only a concrete subclass can be created;
 * the static factories return such a subclass typed as this class.
 */
public abstract class TxManualItem extends ViewDataBinding {
    /**
     * Each view field below is final and marked non-null, and the constructor sets it once from
     * the inflated tree, so a reference cannot be swapped or cleared later.
     */
    @NonNull
    public final ProgressBar accountLoadingProgressBar;
    @NonNull
    public final Spinner accountSelector;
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
    public final Button buttonNewAccount;
    /**
     * The save button uses the project's LoadingButton type rather than a plain Button, so callers
     * reach it through that type's API.
     */
    @NonNull
    public final LoadingButton buttonSave;
    @NonNull
    public final Button buttonSaveAndAdd;
    @NonNull
    public final EditText categoryEditText;
    @NonNull
    public final EditText categoryRuleEditText;
    @NonNull
    public final TextView categoryRuleTextView;
    @NonNull
    public final ConstraintLayout categoryRulesLayout;
    @NonNull
    public final EditText dateEditText;
    @NonNull
    public final TextInputLayout dateEditTextLayout;
    @NonNull
    public final Spinner expenseToggle;
    /**
     * A ConstraintLayout Guideline only positions sibling views and draws nothing; it is exposed
     * like the other views.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView icnAccount;
    @NonNull
    public final ImageView icnAmount;
    @NonNull
    public final ImageView icnAttachments;
    @NonNull
    public final ImageView icnCategory;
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
    protected ManualTxDetailViewModel mTransaction;

    /**
     * _bindingComponent and _localFieldCount go straight to ViewDataBinding, which uses the count
     * to size its table of observed fields. The view arguments must come in this order, because
     * each one is assigned by position to the field of the same name.
     */
    protected TxManualItem(Object _bindingComponent, View _root, int _localFieldCount,
                           ProgressBar accountLoadingProgressBar, Spinner accountSelector,
                           Button addRuleButton, EditText amountEditText,
                           TextInputLayout amountEditTextLayout, AppBarLayout appBarLayout,
                           EditText attachmentEditText, TextInputLayout attachmentEditTextLayout,
                           Button buttonNewAccount, LoadingButton buttonSave, Button buttonSaveAndAdd,
                           EditText categoryEditText, EditText categoryRuleEditText,
                           TextView categoryRuleTextView, ConstraintLayout categoryRulesLayout,
                           EditText dateEditText, TextInputLayout dateEditTextLayout,
                           Spinner expenseToggle, Guideline guideline, ImageView icnAccount,
                           ImageView icnAmount, ImageView icnAttachments, ImageView icnCategory,
                           ImageView icnDate, ImageView icnNote, ImageView icnTag,
                           ImageView icnTransfer, ConstraintLayout innerContainer,
                           CheckBox isTransferCheckbox, ConstraintLayout isTransferLayoutView,
                           EditText labelEditText, TextInputLayout labelEditTextLayout,
                           EditText noteEditText, TextInputLayout noteEditTextLayout,
                           EditText payeeEditText, TextInputLayout payeeTextLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountLoadingProgressBar = accountLoadingProgressBar;
        this.accountSelector = accountSelector;
        this.addRuleButton = addRuleButton;
        this.amountEditText = amountEditText;
        this.amountEditTextLayout = amountEditTextLayout;
        this.appBarLayout = appBarLayout;
        this.attachmentEditText = attachmentEditText;
        this.attachmentEditTextLayout = attachmentEditTextLayout;
        this.buttonNewAccount = buttonNewAccount;
        this.buttonSave = buttonSave;
        this.buttonSaveAndAdd = buttonSaveAndAdd;
        this.categoryEditText = categoryEditText;
        this.categoryRuleEditText = categoryRuleEditText;
        this.categoryRuleTextView = categoryRuleTextView;
        this.categoryRulesLayout = categoryRulesLayout;
        this.dateEditText = dateEditText;
        this.dateEditTextLayout = dateEditTextLayout;
        this.expenseToggle = expenseToggle;
        this.guideline = guideline;
        this.icnAccount = icnAccount;
        this.icnAmount = icnAmount;
        this.icnAttachments = icnAttachments;
        this.icnCategory = icnCategory;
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
     * Storing the model and refreshing the views is left to the concrete binding; passing null is
     * allowed by the annotation.
     */
    public abstract void setTransaction(@Nullable ManualTxDetailViewModel transaction);

    /**
     * Reads the field directly, so it reflects the last assignment and is null before any.
     */
    @Nullable
    public ManualTxDetailViewModel getTransaction() {
        return mTransaction;
    }

    /**
     * Uses the default binding component, so this is the usual entry point when a parent group is
     * known.
     */
    @NonNull
    public static TxManualItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is true, the inflated tree is added to root. When it is false, root is
     * only used for layout parameters, as with a normal LayoutInflater call.
     */
    @NonNull
    @Deprecated
    public static TxManualItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_tx_create_cash and returns the binding built for that
        // tree; the type argument fixes the return type.
        return ViewDataBinding.<TxManualItem>inflateInternal(inflater, R.layout.fragment_tx_create_cash, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root view receives no layout parameters from a container
     * until one adds it.
     */
    @NonNull
    public static TxManualItem inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TxManualItem inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root with attachToRoot false, matching the single-argument overload above.
        return ViewDataBinding.<TxManualItem>inflateInternal(inflater, R.layout.fragment_tx_create_cash, null, false, component);
    }

    /**
     * For a view that already came from fragment_tx_create_cash, for example one inflated without
     * data binding; uses the default component.
     */
    public static TxManualItem bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TxManualItem bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base class which binding to build for the view, and the cast
        // narrows its general ViewDataBinding result to this type.
        return (TxManualItem)bind(component, view, R.layout.fragment_tx_create_cash);
    }
}
