/*
 * Binds a ManualTxDetailViewModel, held in mTransaction, to the views of a manual-transaction form
 * in both directions. When the view model or one of its observable fields changes, onFieldChange
 * and onChangeTransaction set a bit in mDirtyFlags and a rebind is requested. executeBindings then
 * takes and clears those bits under a lock, calls only the getters whose bits are set, and pushes
 * the values into the views. In the other direction, eight InverseBindingListener fields are
 * attached during a full rebind. Each one reads the current text or selected position of an edit
 * text or spinner and writes it through the matching view-model setter. Until setTransaction (or
 * setVariable with id 46) supplies a view model, the getters are skipped and views receive null,
 * false or 0.
 */
package com.prinefen.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.ui.manualTransactions.transactionDetail.ManualTxDetailViewModel;

/**
 * Supplies the binding logic for the view fields held by TxManualItem; the constructor hands every
 * view up to that parent, and the methods here refer to them as this.accountSelector,
 * this.buttonSave and so on.
 */
public class TxManualItemImpl extends TxManualItem {

    /**
     * Null because mapBindings is given no included layouts to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids of views that have an id but no binding expression to slots 17 to 36 of the
     * bindings array; slots 0 to 16 hold the root and the views that take part in bindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each slot number here must match the cast at that index in the private constructor, e.g.
        // appBarLayout lands in slot 17 and is cast to AppBarLayout there; changing one without
        // the other hands the wrong view to the parent.
        sViewsWithIds.put(com.prinefen.app.R.id.appBarLayout, 17);
        sViewsWithIds.put(com.prinefen.app.R.id.payeeTextLayout, 18);
        sViewsWithIds.put(com.prinefen.app.R.id.inner_container, 19);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_account, 20);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_amount, 21);
        sViewsWithIds.put(com.prinefen.app.R.id.amountEditTextLayout, 22);
        sViewsWithIds.put(com.prinefen.app.R.id.guideline, 23);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_date, 24);
        sViewsWithIds.put(com.prinefen.app.R.id.dateEditTextLayout, 25);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_category, 26);
        sViewsWithIds.put(com.prinefen.app.R.id.categoryRuleTextView, 27);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_note, 28);
        sViewsWithIds.put(com.prinefen.app.R.id.noteEditTextLayout, 29);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_tag, 30);
        sViewsWithIds.put(com.prinefen.app.R.id.labelEditTextLayout, 31);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_attachments, 32);
        sViewsWithIds.put(com.prinefen.app.R.id.attachmentEditTextLayout, 33);
        sViewsWithIds.put(com.prinefen.app.R.id.isTransferLayoutView, 34);
        sViewsWithIds.put(com.prinefen.app.R.id.icn_transfer, 35);
        sViewsWithIds.put(com.prinefen.app.R.id.isTransferCheckbox, 36);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers

    private InverseBindingListener accountSelectorandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        // Fires when the account spinner's selected position changes. It reads the position and
        // stores it with setSelectedAccountIndex, so the view model follows the user's choice.
        @Override
        public void onChange() {
            // Inverse of viewModel.selectedAccountIndex
            //         is viewModel.setSelectedAccountIndex((int) callbackArg_0)
            int callbackArg_0 = accountSelector.getSelectedItemPosition();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            // The view model is read into a local before the check, so a null mTransaction (before
            // setTransaction) quietly drops the user's selection instead of throwing.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                // The position is already an int; the cast changes nothing, and a value of -1 for
                // "nothing selected" would be passed on as is.
                viewModel.setSelectedAccountIndex(((int) (callbackArg_0)));
            }
        }
    };
    /**
     * Fires on every text change in the amount field and stores the raw text through
     * setAmountFormatted; the text is not parsed here.
     */
    private InverseBindingListener amountEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.amountFormatted
            //         is viewModel.setAmountFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(amountEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            // As in every listener here, the text is read before the null check, and it is
            // discarded when no view model is bound.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setAmountFormatted(callbackArg_0);
            }
        }
    };
    /**
     * Copies the attachment field's text into setAttachmentsFormatted. Like the other text
     * listeners, it only takes effect after the full rebind registers it as a text watcher.
     */
    private InverseBindingListener attachmentEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.attachmentsFormatted
            //         is viewModel.setAttachmentsFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(attachmentEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setAttachmentsFormatted(callbackArg_0);
            }
        }
    };
    /**
     * Writes the category-rule field's text back through setCategoryRulePayeeText. This field is
     * shown or hidden by categoryRulesLayout, but the watcher stays attached either way.
     */
    private InverseBindingListener categoryRuleEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.categoryRulePayeeText
            //         is viewModel.setCategoryRulePayeeText((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(categoryRuleEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setCategoryRulePayeeText(callbackArg_0);
            }
        }
    };
    /**
     * Stores the date field's text with setDateFormatted. In the other direction, the date text is
     * only refreshed when bit 0x1 or 0x2000 is set, because no per-field bit exists for it.
     */
    private InverseBindingListener dateEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.dateFormatted
            //         is viewModel.setDateFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setDateFormatted(callbackArg_0);
            }
        }
    };
    /**
     * Mirrors the expense toggle spinner's position into setExpenseToggleIndex. Field id 19 later
     * marks bit 0x10 so the position can be pushed back.
     */
    private InverseBindingListener expenseToggleandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.expenseToggleIndex
            //         is viewModel.setExpenseToggleIndex((int) callbackArg_0)
            int callbackArg_0 = expenseToggle.getSelectedItemPosition();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setExpenseToggleIndex(((int) (callbackArg_0)));
            }
        }
    };
    /**
     * Keeps the view model's note in step with the note field; like payee and date, the note has
     * no per-field dirty bit, so specific notifications for it do not refresh the view.
     */
    private InverseBindingListener noteEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.note
            //         is viewModel.setNote((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(noteEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setNote(callbackArg_0);
            }
        }
    };
    /**
     * Copies the payee field's text into setPayee whenever the user edits it; the value is read
     * from the view each time rather than cached.
     */
    private InverseBindingListener payeeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.payee
            //         is viewModel.setPayee((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(payeeEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ManualTxDetailViewModel viewModel = mTransaction;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setPayee(callbackArg_0);
            }
        }
    };
    /**
     * Holds one pending-work bit per source: 0x1 for the whole view model, 0x2 to 0x1000 for
     * single fields (see onChangeTransaction), and 0x2000 for a full rebind. It starts as -1, with
     * all bits set, so hasPendingBindings is true even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills an array of 37 slots (0 to 36), using
     * sViewsWithIds for the id-only views.
     */
    public TxManualItemImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled bindings array; it must run only through the public constructor so that
     * the array has the expected 37 slots.
     */
    private TxManualItemImpl(
            DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // The 1 is the number of observable locals this binding tracks, matching the single
        // registration at index 0 in setTransaction. The casts must follow the parameter order of
        // the TxManualItem constructor exactly.
        super(bindingComponent, root, 1
                , (android.widget.ProgressBar) bindings[16]
                , (android.widget.Spinner) bindings[2]
                , (android.widget.Button) bindings[8]
                , (android.widget.EditText) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[22]
                , (com.google.android.material.appbar.AppBarLayout) bindings[17]
                , (android.widget.EditText) bindings[13]
                , (com.google.android.material.textfield.TextInputLayout) bindings[33]
                , (android.widget.Button) bindings[3]
                , (com.prinefen.app.views.custom_components.LoadingButton) bindings[14]
                , (android.widget.Button) bindings[15]
                , (android.widget.EditText) bindings[7]
                , (android.widget.EditText) bindings[10]
                , (android.widget.TextView) bindings[27]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.EditText) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[25]
                , (android.widget.Spinner) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[23]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[35]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (android.widget.CheckBox) bindings[36]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                , (android.widget.EditText) bindings[12]
                , (com.google.android.material.textfield.TextInputLayout) bindings[31]
                , (android.widget.EditText) bindings[11]
                , (com.google.android.material.textfield.TextInputLayout) bindings[29]
                , (android.widget.EditText) bindings[1]
                , (com.google.android.material.textfield.TextInputLayout) bindings[18]
        );
        // The tags that mapBindings used to locate these views are cleared, so the views' tags are
        // free again once the views are wired.
        this.accountLoadingProgressBar.setTag(null);
        this.accountSelector.setTag(null);
        this.addRuleButton.setTag(null);
        this.amountEditText.setTag(null);
        this.attachmentEditText.setTag(null);
        this.buttonNewAccount.setTag(null);
        this.buttonSave.setTag(null);
        this.buttonSaveAndAdd.setTag(null);
        this.categoryEditText.setTag(null);
        this.categoryRuleEditText.setTag(null);
        this.categoryRulesLayout.setTag(null);
        this.dateEditText.setTag(null);
        this.expenseToggle.setTag(null);
        this.labelEditText.setTag(null);
        // Slot 0 is the root ConstraintLayout. It is kept in this class because the parent
        // receives no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noteEditText.setTag(null);
        this.payeeEditText.setTag(null);
        // setRootTag attaches this binding to the root view so the binding can be found again from
        // that view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first executeBindings pass sees all the
        // views.
        invalidateAll();
    }

    /**
     * Forces every view to be rewritten and every listener to be attached on the next pass.
     */
    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which change-notification callbacks and executeBindings
        // also touch.
        synchronized (this) {
            // Assigns rather than ORs: 0x2000 appears in every guard in executeBindings (0x2081,
            // 0x2041, 0x2009 and the rest), so any pending single-field bits are covered anyway.
            mDirtyFlags = 0x2000L;
        }
        // Schedules executeBindings instead of running it inline, so several invalidations in a
        // row collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work is simply any nonzero dirty bit; this layout includes no child bindings, so
        // there is nothing else to check.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point keyed by variable id. Only id 46 (transaction) is known here; any other
     * id returns false so the caller can tell the variable was not consumed.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 46: transaction
        if (46 == variableId) {
            setTransaction((ManualTxDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The order matters. updateRegistration(0, …) stops observing the previous view model and
     * starts observing the new one, so its field changes arrive in onFieldChange as local field 0.
     * The field is stored before the dirty bit is set, so the scheduled pass reads the new model.
     */
    @Override
    public void setTransaction(ManualTxDetailViewModel Transaction) {
        updateRegistration(0, Transaction);
        this.mTransaction = Transaction;
        synchronized (this) {
            // Bit 0x1 is in every guard except the listener-only 0x2000 check, so replacing the
            // model rereads all fields without reattaching the listeners.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its transaction property (id 46) changed.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only one observable is registered (index 0, the view model), so any other index is
        // ignored.
        switch (localFieldId) {
            case 0:
                return onChangeTransaction((ManualTxDetailViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a view-model property id into one dirty bit and returns true to request a rebind. For
     * example, fieldId 7 (amountFormatted) sets 0x20, and only the guard 0x2021 then rewrites
     * amountEditText. Ids not listed, such as payee, note or date changes, return false and
     * trigger nothing.
     */
    private boolean onChangeTransaction(ManualTxDetailViewModel Transaction, int fieldId) {
        // Field id 0 means all properties changed; it sets the same bit as a new model, so every
        // field is reread.
        if (fieldId == 0) { // _all
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 5) { // accounts
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 41) { // selectedAccountIndex
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 26) { // loadingAccountCreation
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 19) { // expenseToggleIndex
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 7) { // amountFormatted
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 12) { // category
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 17) { // displayCategoryRuleField
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 13) { // categoryRulePayeeText
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 24) { // labelsFormatted
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 9) { // attachmentsFormatted
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 25) { // loading
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 47) { // valid
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the view model and applies values to views in two phases: first the getters whose bits
     * are set, then the setters on the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing the flags under the lock means a change arriving mid-pass sets
        // fresh bits and leads to another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy so the whole pass works against one model, even if setTransaction swaps
        // mTransaction meanwhile.
        ManualTxDetailViewModel mTransaction = this.mTransaction;
        int transactionSelectedAccountIndex = 0;
        boolean transactionLoading = false;
        java.lang.String transactionLabelsFormatted = null;
        boolean transactionLoadingAccountCreation = false;
        java.lang.String transactionAmountFormatted = null;
        boolean transactionCategoryIsNotNull = false;
        java.util.ArrayList<com.prinefen.app.data.source.models.Account> transactionAccounts = null;
        java.lang.String transactionDateFormatted = null;
        java.lang.String transactionNote = null;
        java.lang.String transactionCategoryRulePayeeText = null;
        java.lang.String transactionPayee = null;
        com.prinefen.app.data.source.models.Category transactionCategory = null;
        boolean transactionDisplayCategoryRuleField = false;
        java.lang.String transactionCategoryTitle = null;
        int transactionExpenseToggleIndex = 0;
        boolean transactionValid = false;
        int transactionCategoryIsNotNullAndroidXDatabindingViewDataBindingGONEAndroidXDatabindingViewDataBindingVISIBLE = 0;
        java.lang.String transactionAttachmentsFormatted = null;
        int transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE = 0;
        int loadingAccountCreationProgressBarVISIBLEProgressBarGONE = 0;
        boolean loadingAccountCreationViewN = false;
        java.lang.Integer transactionSelectedAccountIndexAndroidXDatabindingViewDataBindingSafeUnboxTransactionGetSelectedAccountIndex = null;

        // 0x3fff covers bits 0x1 through 0x2000, so if nothing relevant is dirty, no getter is
        // called.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // 0x2081 combines full rebind, whole-model change and displayCategoryRuleField (0x80).
            // A false value or a null model maps to View.GONE for the category-rules layout.
            if ((dirtyFlags & 0x2081L) != 0) {

                // read transaction.displayCategoryRuleField
                transactionDisplayCategoryRuleField = ((mTransaction != null) ? mTransaction.getDisplayCategoryRuleField() : false);
                if ((dirtyFlags & 0x2081L) != 0) {
                    if (transactionDisplayCategoryRuleField) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }

                // val transaction.displayCategoryRuleField
                transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE = transactionDisplayCategoryRuleField ? View.VISIBLE : View.GONE;
            }
            // The category drives two views. Example: a null category gives View.GONE for
            // addRuleButton and a null title for categoryEditText; a non-null category gives
            // VISIBLE and its getTitle().
            if ((dirtyFlags & 0x2041L) != 0) {

                // read transaction.category
                transactionCategory = ((mTransaction != null) ? mTransaction.getCategory() : null);

                // read (transaction.category) != (null)
                transactionCategoryIsNotNull = (transactionCategory) != (null);


                if ((dirtyFlags & 0x2041L) != 0) {
                    if (transactionCategoryIsNotNull) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                // read (transaction.category) != (null) ? View.VISIBLE : View.GONE
                transactionCategoryIsNotNullAndroidXDatabindingViewDataBindingGONEAndroidXDatabindingViewDataBindingVISIBLE = transactionCategoryIsNotNull ? View.VISIBLE : View.GONE;
                // read transaction.category.getTitle()
                transactionCategoryTitle = (transactionCategory != null) ? transactionCategory.getTitle() : null;
            }
            // While an account is being created, the progress bar turns VISIBLE and
            // buttonNewAccount is disabled; both flip back when the flag turns false.
            if ((dirtyFlags & 0x2009L) != 0) {

                // read transaction.loadingAccountCreation
                transactionLoadingAccountCreation = ((mTransaction != null) ? mTransaction.getLoadingAccountCreation() : false);
                if ((dirtyFlags & 0x2009L) != 0) {
                    if (transactionLoadingAccountCreation) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // val loadingAccountCreation.view.n
                loadingAccountCreationViewN = !transactionLoadingAccountCreation;
                // val loadingAccountCreation.progressBar.VISIBLE.progressBar.GONE
                loadingAccountCreationProgressBarVISIBLEProgressBarGONE = transactionLoadingAccountCreation ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x2201L) != 0) {

                // read transaction.labelsFormatted
                transactionLabelsFormatted = ((mTransaction != null) ? mTransaction.getLabelsFormatted() : null);
            }
            if ((dirtyFlags & 0x2101L) != 0) {

                // read transaction.categoryRulePayeeText
                transactionCategoryRulePayeeText = ((mTransaction != null) ? mTransaction.getCategoryRulePayeeText() : null);
            }
            if ((dirtyFlags & 0x2801L) != 0) {

                // read transaction.loading
                transactionLoading = ((mTransaction != null) ? mTransaction.getLoading() : false);
            }
            // Date, payee and note share only the 0x2001 guard, so they are refreshed together on
            // a full rebind or when the whole model is marked changed.
            if ((dirtyFlags & 0x2001L) != 0) {

                // read transaction.dateFormatted
                transactionDateFormatted = ((mTransaction != null) ? mTransaction.getDateFormatted() : null);
                // read transaction.payee
                transactionPayee = ((mTransaction != null) ? mTransaction.getPayee() : null);
                // read transaction.note
                transactionNote = ((mTransaction != null) ? mTransaction.getNote() : null);
            }
            if ((dirtyFlags & 0x2021L) != 0) {

                // read transaction.amountFormatted
                transactionAmountFormatted = ((mTransaction != null) ? mTransaction.getAmountFormatted() : null);
            }
            if ((dirtyFlags & 0x2401L) != 0) {

                // read transaction.attachmentsFormatted
                transactionAttachmentsFormatted = ((mTransaction != null) ? mTransaction.getAttachmentsFormatted() : null);
            }
            // getSelectedAccountIndex yields a boxed Integer; safeUnbox turns null into 0. For
            // example, with no model, the spinner is told position 0.
            if ((dirtyFlags & 0x2005L) != 0) {

                // read transaction.selectedAccountIndex
                transactionSelectedAccountIndexAndroidXDatabindingViewDataBindingSafeUnboxTransactionGetSelectedAccountIndex = (mTransaction != null) ? mTransaction.getSelectedAccountIndex() : null;

                // read transaction.selectedAccountIndex
                transactionSelectedAccountIndex = androidx.databinding.ViewDataBinding.safeUnbox(transactionSelectedAccountIndexAndroidXDatabindingViewDataBindingSafeUnboxTransactionGetSelectedAccountIndex);
            }
            // Unlike the account index, this getter is used as a primitive, and 0 is the fallback
            // when no model is set.
            if ((dirtyFlags & 0x2011L) != 0) {

                // read transaction.expenseToggleIndex
                transactionExpenseToggleIndex = ((mTransaction != null) ? mTransaction.getExpenseToggleIndex() : 0);
            }
            if ((dirtyFlags & 0x2003L) != 0) {

                // read transaction.accounts
                transactionAccounts = ((mTransaction != null) ? mTransaction.getAccounts() : null);
            }
            // Bit 0x1000 (valid) has its own guard value 0x3001, which also enables or disables
            // both save buttons below.
            if ((dirtyFlags & 0x3001L) != 0) {

                // read transaction.valid
                transactionValid = ((mTransaction != null) ? mTransaction.getValid() : false);
            }
        }
        // Apply phase: every block below repeats the guard of the read that produced its value, so
        // a view is touched only when its source was reread.
        if ((dirtyFlags & 0x2009L) != 0) {

            this.accountLoadingProgressBar.setVisibility(loadingAccountCreationProgressBarVISIBLEProgressBarGONE);
            this.buttonNewAccount.setEnabled(loadingAccountCreationViewN);
        }
        // Entries are applied before the selected position below, so on a full pass the position
        // refers to the new account list.
        if ((dirtyFlags & 0x2003L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.accountSelector, transactionAccounts);
        }
        if ((dirtyFlags & 0x2005L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.accountSelector, transactionSelectedAccountIndex);
        }
        // Runs only when bit 0x2000 is set, i.e. after invalidateAll, so each listener is
        // registered once per full rebind and is not stacked on single-field updates.
        if ((dirtyFlags & 0x2000L) != 0) {

            // The item-selected and nothing-selected callbacks are null; only the inverse listener
            // receives selection changes from the account spinner.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.accountSelector, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected) null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected) null, accountSelectorandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(amountEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, amountEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(attachmentEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, attachmentEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(categoryRuleEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, categoryRuleEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(dateEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, dateEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.expenseToggle, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected) null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected) null, expenseToggleandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(noteEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, noteEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(payeeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, payeeEditTextandroidTextAttrChanged);
        }
        // categoryEditText and labelEditText get no listener in the full-rebind block, so edits to
        // them are never written back to the view model.
        if ((dirtyFlags & 0x2041L) != 0) {

            this.addRuleButton.setVisibility(transactionCategoryIsNotNullAndroidXDatabindingViewDataBindingGONEAndroidXDatabindingViewDataBindingVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEditText, transactionCategoryTitle);
        }
        if ((dirtyFlags & 0x2021L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEditText, transactionAmountFormatted);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentEditText, transactionAttachmentsFormatted);
        }
        // The main save button shows its loading state from the model's loading flag;
        // buttonSaveAndAdd is not given this state.
        if ((dirtyFlags & 0x2801L) != 0) {

            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.buttonSave, transactionLoading);
        }
        // Both save buttons are enabled only while valid is true; with no model, valid is false
        // and both stay disabled.
        if ((dirtyFlags & 0x3001L) != 0) {

            this.buttonSave.setEnabled(transactionValid);
            this.buttonSaveAndAdd.setEnabled(transactionValid);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryRuleEditText, transactionCategoryRulePayeeText);
        }
        // Shows or hides the whole category-rules container, including categoryRuleEditText, whose
        // watcher stays attached while it is hidden.
        if ((dirtyFlags & 0x2081L) != 0) {

            this.categoryRulesLayout.setVisibility(transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE);
        }
        // The three texts are written together; a whole-model change rewrites payee, date and note
        // at once, even if only one differs.
        if ((dirtyFlags & 0x2001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateEditText, transactionDateFormatted);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteEditText, transactionNote);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.payeeEditText, transactionPayee);
        }
        // Sets the expense toggle's position; position 0 is used when no model is bound.
        if ((dirtyFlags & 0x2011L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.expenseToggle, transactionExpenseToggleIndex);
        }
        // Labels flow only from the view model to the field; bit 0x200 from field id 24 triggers
        // this rewrite.
        if ((dirtyFlags & 0x2201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelEditText, transactionLabelsFormatted);
        }
    }
}
