/*
 * Keeps the transaction detail screen and a TxDetailViewModel in step in both directions. The
 * constructor collects the layout's views into a 36-slot array via mapBindings, passes them to
 * TxDetailItem, clears their tags and calls invalidateAll. From then on, setTransaction and
 * onChangeTransaction only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the same lock and rewrites just the views whose masks match.
 * In the other direction, eight InverseBindingListener fields, installed on the first full pass,
 * copy what the user types or selects into the view model's setters.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.R;
import com.prinefen.app.data.source.models.Category;
import com.prinefen.app.ui.transactionDetail.TxDetailViewModel;

public class TxDetailItemImpl extends TxDetailItem  {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to the fixed slots 13 to 35 of the bindings array; slots 0 to 12 hold the
     * thirteen views whose tags the constructor clears. The private constructor reads each view
     * back by these slot numbers, so a number changed here must change there too.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 13);
        sViewsWithIds.put(R.id.payeeTextLayout, 14);
        sViewsWithIds.put(R.id.inner_container, 15);
        sViewsWithIds.put(R.id.icn_amount, 16);
        sViewsWithIds.put(R.id.amountEditTextLayout, 17);
        sViewsWithIds.put(R.id.guideline, 18);
        sViewsWithIds.put(R.id.icn_date, 19);
        sViewsWithIds.put(R.id.dateEditTextLayout, 20);
        sViewsWithIds.put(R.id.icn_category, 21);
        sViewsWithIds.put(R.id.categoryRuleTextView, 22);
        sViewsWithIds.put(R.id.icn_note, 23);
        sViewsWithIds.put(R.id.noteEditTextLayout, 24);
        sViewsWithIds.put(R.id.icn_tag, 25);
        sViewsWithIds.put(R.id.labelEditTextLayout, 26);
        sViewsWithIds.put(R.id.icn_attachments, 27);
        sViewsWithIds.put(R.id.attachmentEditTextLayout, 28);
        sViewsWithIds.put(R.id.isTransferLayoutView, 29);
        sViewsWithIds.put(R.id.icn_transfer, 30);
        sViewsWithIds.put(R.id.is_transfer_checkbox, 31);
        sViewsWithIds.put(R.id.confirm_layout_view, 32);
        sViewsWithIds.put(R.id.icn_confirm, 33);
        sViewsWithIds.put(R.id.confirmCheckbox, 34);
        sViewsWithIds.put(R.id.buttonDelete, 35);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener amountEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.amountFormatted
            //         is transaction.setAmountFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(amountEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            // The field was copied into a local first, so the null check and the setter call act
            // on the same object even if setTransaction replaces it in between.
            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setAmountFormatted(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as the amount listener, feeding attachmentEditText's text to
     * setAttachmentsFormatted.
     */
    private InverseBindingListener attachmentEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.attachmentsFormatted
            //         is transaction.setAttachmentsFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(attachmentEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setAttachmentsFormatted(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies categoryRuleEditText's text into setCategoryRulePayeeText; the field sits inside
     * categoryRulesLayout, which executeBindings may hide, but the listener stays attached either
     * way.
     */
    private InverseBindingListener categoryRuleEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.categoryRulePayeeText
            //         is transaction.setCategoryRulePayeeText((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(categoryRuleEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setCategoryRulePayeeText(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Pushes dateEditText's text to setDateFormatted under the same null guard.
     */
    private InverseBindingListener dateEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.dateFormatted
            //         is transaction.setDateFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setDateFormatted(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Reads the spinner's selected position instead of text and passes it unchanged to
     * setExpenseToggleIndex.
     */
    private InverseBindingListener expenseToggleandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.expenseToggleIndex
            //         is transaction.setExpenseToggleIndex((int) callbackArg_0)
            int callbackArg_0 = expenseToggle.getSelectedItemPosition();
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setExpenseToggleIndex(((int) (callbackArg_0)));
            }
        }
    };
    /**
     * Forwards labelEditText's text to setLabelsFormatted under the same null guard.
     */
    private InverseBindingListener labelEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.labelsFormatted
            //         is transaction.setLabelsFormatted((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(labelEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setLabelsFormatted(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Forwards noteEditText's text to setNote.
     */
    private InverseBindingListener noteEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.note
            //         is transaction.setNote((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(noteEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setNote(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Forwards payeeEditText's text to setPayee.
     */
    private InverseBindingListener payeeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of transaction.payee
            //         is transaction.setPayee((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(payeeEditText);
            // transaction
            TxDetailViewModel transaction = mTransaction;
            // transaction != null
            boolean transactionJavaLangObjectNull = false;

            transactionJavaLangObjectNull = (transaction) != (null);
            if (transactionJavaLangObjectNull) {
                transaction.setPayee(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers

    public TxDetailItemImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree once and fills an array of 36 entries, one for each
        // slot from 0 to 35, which the private constructor then consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private TxDetailItemImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: only the view model, registered as local field
        // 0 in setTransaction. Each cast takes a fixed slot, e.g. addRuleButton from slot 6 and
        // amountEditTextLayout from slot 17 (set in sViewsWithIds), so the argument order must
        // match TxDetailItem's constructor parameter by parameter.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.appbar.AppBarLayout) bindings[13]
            , (android.widget.EditText) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[28]
            , (android.widget.Button) bindings[35]
            , (com.prinefen.app.views.custom_components.LoadingButton) bindings[12]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.CheckBox) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (android.widget.Spinner) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.CheckBox) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.EditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[26]
            , (android.widget.EditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[24]
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            );
        // Clears the tags of the thirteen views in slots 0 to 12 once mapBindings has placed them
        // in the array.
        this.addRuleButton.setTag(null);
        this.amountEditText.setTag(null);
        this.attachmentEditText.setTag(null);
        this.buttonSave.setTag(null);
        this.categoryEditText.setTag(null);
        this.categoryRuleEditText.setTag(null);
        this.categoryRulesLayout.setTag(null);
        this.container.setTag(null);
        this.dateEditText.setTag(null);
        this.expenseToggle.setTag(null);
        this.labelEditText.setTag(null);
        this.noteEditText.setTag(null);
        this.payeeEditText.setTag(null);
        // Records this binding on the root view through the base class.
        setRootTag(root);
        // Schedules the first full pass, which both fills the views and installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (46 == variableId) {
            setTransaction((TxDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTransaction(@Nullable TxDetailViewModel Transaction) {
        // Registers the new object as local field 0, so its property changes reach onFieldChange
        // through the base class.
        updateRegistration(0, Transaction);
        this.mTransaction = Transaction;
        synchronized(this) {
            // Bit 0x1 appears in every value mask but not in the listener-only 0x800 block, so a
            // new view model refreshes every displayed value without re-registering the listeners.
            mDirtyFlags |= 0x1L;
        }
        // Reports the variable change under the same id 46 that setVariable accepts.
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTransaction((TxDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id into one dirty bit. For example, id 7 sets 0x4, and in executeBindings
     * 0x4 occurs only in mask 0x805, so only amountEditText's text is rewritten. Id 0 sets 0x1,
     * which every value mask contains, so all values are reread.
     */
    private boolean onChangeTransaction(TxDetailViewModel transaction, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // Any other id leaves the flags untouched and requests no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during the pass
        // sets fresh bits for a later pass instead of being wiped at the end.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once. When it is null every local keeps its default, so a full pass writes null
        // texts, hides addRuleButton and categoryRulesLayout, disables buttonSave and selects
        // spinner position 0.
        TxDetailViewModel transaction = mTransaction;
        // transaction.category != null ? View.VISIBLE : View.GONE
        int transactionCategoryViewVISIBLEViewGONE = 0;
        // transaction.category.title
        java.lang.String transactionCategoryTitle = null;
        // transaction.displayCategoryRuleField ? View.VISIBLE : View.GONE
        int transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE = 0;
        java.lang.String transactionLabelsFormatted = null;
        java.lang.String transactionCategoryRulePayeeText = null;
        boolean transactionLoading = false;
        java.lang.String transactionDateFormatted = null;
        java.lang.String transactionPayee = null;
        java.lang.String transactionAmountFormatted = null;
        java.lang.String transactionAttachmentsFormatted = null;
        int transactionExpenseToggleIndex = 0;
        java.lang.String transactionNote = null;
        boolean transactionValid = false;

        // 0xfff covers bits 0 to 11, the ones set from outside this method.
        if ((dirtyFlags & 0xfffL) != 0) {
            if ((dirtyFlags & 0x811L) != 0) {
                boolean transactionDisplayCategoryRuleField = false;
                // Without a view model the flag stays false, which yields View.GONE below.
                if (transaction != null) {
                    // read transaction.displayCategoryRuleField
                    transactionDisplayCategoryRuleField = transaction.getDisplayCategoryRuleField();
                }
                if ((dirtyFlags & 0x811L) != 0) {
                    if (transactionDisplayCategoryRuleField) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE = ((transactionDisplayCategoryRuleField) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x809L) != 0) {
                Category transactionCategory = null;
                if (transaction != null) {
                    // read transaction.category
                    transactionCategory = transaction.getCategory();
                }
                // For example, with a category present its title fills categoryEditText and
                // addRuleButton becomes VISIBLE. With a null category the title stays null and the
                // button is GONE.
                boolean transactionCategoryJavaLangObjectNull = (transactionCategory) != (null);
                if ((dirtyFlags & 0x809L) != 0) {
                    if (transactionCategoryJavaLangObjectNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if (transactionCategoryJavaLangObjectNull) {
                    transactionCategoryTitle = transactionCategory.getTitle();
                }
                transactionCategoryViewVISIBLEViewGONE = ((transactionCategoryJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
            }
            // Each remaining getter is read only when its own bit, bit 0x1 or bit 0x800 is set,
            // and only for a non-null view model.
            if ((dirtyFlags & 0x881L) != 0 && transaction != null) {
                transactionLabelsFormatted = transaction.getLabelsFormatted();
            }
            if ((dirtyFlags & 0x821L) != 0 && transaction != null) {
                transactionCategoryRulePayeeText = transaction.getCategoryRulePayeeText();
            }
            if ((dirtyFlags & 0xa01L) != 0 && transaction != null) {
                transactionLoading = transaction.getLoading();
            }
            // Date and payee have no bit of their own, so they are reread only when the whole
            // object changes (0x1) or on a full pass (0x800).
            if ((dirtyFlags & 0x801L) != 0 && transaction != null) {
                transactionDateFormatted = transaction.getDateFormatted();
                transactionPayee = transaction.getPayee();
            }
            if ((dirtyFlags & 0x805L) != 0 && transaction != null) {
                transactionAmountFormatted = transaction.getAmountFormatted();
            }
            if ((dirtyFlags & 0x901L) != 0 && transaction != null) {
                transactionAttachmentsFormatted = transaction.getAttachmentsFormatted();
            }
            if ((dirtyFlags & 0x803L) != 0 && transaction != null) {
                transactionExpenseToggleIndex = transaction.getExpenseToggleIndex();
            }
            if ((dirtyFlags & 0x841L) != 0 && transaction != null) {
                transactionNote = transaction.getNote();
            }
            if ((dirtyFlags & 0xc01L) != 0 && transaction != null) {
                transactionValid = transaction.getValid();
            }
        }
        // Apply phase: every block uses the same mask as its read block above, so views whose
        // values were not reread keep their current content.
        if ((dirtyFlags & 0x809L) != 0) {
            this.addRuleButton.setVisibility(transactionCategoryViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEditText, transactionCategoryTitle);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEditText, transactionAmountFormatted);
        }
        // Listener installation depends on 0x800 alone, so it happens after invalidateAll and not
        // after setTransaction. From here on, a text write below that reaches one of these
        // EditTexts also fires its watcher, which copies the text back through the matching
        // setter.
        if ((dirtyFlags & 0x800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.attachmentEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, attachmentEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.categoryRuleEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, categoryRuleEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateEditTextandroidTextAttrChanged);
            // The spinner gets only the position listener; its selected and nothing-selected
            // callbacks are null.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.expenseToggle, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, expenseToggleandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.labelEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, labelEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.noteEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, noteEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.payeeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, payeeEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attachmentEditText, transactionAttachmentsFormatted);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            // LoadingButtonKt.setIsLoading receives the loading flag, which is false when no view
            // model is set.
            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.buttonSave, transactionLoading);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // Enabled only when the view model reports valid, so a null view model leaves the
            // button disabled.
            this.buttonSave.setEnabled(transactionValid);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryRuleEditText, transactionCategoryRulePayeeText);
        }
        if ((dirtyFlags & 0x811L) != 0) {
            // VISIBLE or GONE, as computed above from displayCategoryRuleField.
            this.categoryRulesLayout.setVisibility(transactionDisplayCategoryRuleFieldViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateEditText, transactionDateFormatted);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.payeeEditText, transactionPayee);
        }
        if ((dirtyFlags & 0x803L) != 0) {
            // Moves the spinner to the view model's index; that selection change can in turn fire
            // the position listener installed above.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.expenseToggle, transactionExpenseToggleIndex);
        }
        if ((dirtyFlags & 0x881L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelEditText, transactionLabelsFormatted);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteEditText, transactionNote);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): transaction
        flag 1 (0x2L): transaction.expenseToggleIndex
        flag 2 (0x4L): transaction.amountFormatted
        flag 3 (0x8L): transaction.category
        flag 4 (0x10L): transaction.displayCategoryRuleField
        flag 5 (0x20L): transaction.categoryRulePayeeText
        flag 6 (0x40L): transaction.note
        flag 7 (0x80L): transaction.labelsFormatted
        flag 8 (0x100L): transaction.attachmentsFormatted
        flag 9 (0x200L): transaction.loading
        flag 10 (0x400L): transaction.valid
        flag 11 (0x800L): null
        flag 12 (0x1000L): transaction.displayCategoryRuleField ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): transaction.displayCategoryRuleField ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): transaction.category != null ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): transaction.category != null ? View.VISIBLE : View.GONE
    flag mapping end*/
}
