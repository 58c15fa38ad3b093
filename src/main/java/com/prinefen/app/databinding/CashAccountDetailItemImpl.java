/*
 * Binds a CashAccountCreation.ViewModel to the cash account form: account name, amount and
 * currency edit texts, plus a LoadingButton whose loading and enabled states follow the view
 * model. Two inverse listeners copy name and amount edits back into the view model; the currency
 * text is only ever written from the view model. Dirty bits in mDirtyFlags record what changed:
 * 0x1 for the whole object, 0x2 to 0x10 for single properties, and 0x20 for a full invalidate.
 * executeBindings clears the bits and refreshes only the views whose masks match.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.R;

public class CashAccountDetailItemImpl extends CashAccountDetailItem  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The three TextInputLayouts are found by id and take fixed slots 5 to 7 in the 8-slot
        // bindings array.
        sViewsWithIds.put(R.id.accountNameEditTextLayout, 5);
        sViewsWithIds.put(R.id.currencyTypeTextLayout, 6);
        sViewsWithIds.put(R.id.amountEditTextLayout, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private InverseBindingListener accountNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of accountNameEditText and stores the raw text in
        // cashAccount.accountName; with no view model set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of cashAccount.accountName
            String pocketsmithexampleandroidTextAccountNameEditTextandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(accountNameEditText);
            // cashAccount != null
            boolean cashAccountJavaLangObjectNull = false;
            // cashAccount
            com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel cashAccount = mCashAccount;

            // mCashAccount is read once, so the null check and the setter act on the same object.
            cashAccountJavaLangObjectNull = (cashAccount) != (null);
            if (cashAccountJavaLangObjectNull) {
                cashAccount.setAccountName(((String) (pocketsmithexampleandroidTextAccountNameEditTextandroidTextString)));
            }
        }
    };
    private InverseBindingListener amountEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern for amountEditText: the typed string is passed unchanged to
        // setAmountFormatted.
        @Override
        public void onChange() {
            // Inverse of cashAccount.amountFormatted
            String pocketsmithexampleandroidTextAmountEditTextandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(amountEditText);
            // cashAccount != null
            boolean cashAccountJavaLangObjectNull = false;
            // cashAccount
            com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel cashAccount = mCashAccount;

            cashAccountJavaLangObjectNull = (cashAccount) != (null);
            if (cashAccountJavaLangObjectNull) {
                cashAccount.setAmountFormatted(((String) (pocketsmithexampleandroidTextAmountEditTextandroidTextString)));
            }
        }
    };

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x20; it is only
     * touched under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * The slot indices decide which view goes to which base field, for example slot 4 is
     * saveButton; the 1 is the single observed field, the cash account with local id 0.
     */
    private CashAccountDetailItemImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.EditText) bindings[1]
                , (com.google.android.material.textfield.TextInputLayout) bindings[5]
                , (android.widget.EditText) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[7]
                , (android.widget.EditText) bindings[2]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (com.prinefen.app.views.custom_components.LoadingButton) bindings[4]
                );
        // Clears the tags mapBindings used to find these views.
        this.accountNameEditText.setTag(null);
        this.amountEditText.setTag(null);
        this.currencySelectorText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveButton.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    public CashAccountDetailItemImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array size, slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings, so this single bit refreshes every
            // view and attaches the listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // cashAccount
        if (11 == variableId) {
            setCashAccount((com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCashAccount(@Nullable com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel CashAccount) {
        // Moves the observer on local field 0 from the old view model to the new one, or drops it
        // when null is passed.
        updateRegistration(0, CashAccount);
        this.mCashAccount = CashAccount;
        synchronized (this) {
            // 0x1 is in every value mask but not in the listener mask 0x20, so a new view model
            // refreshes all values without reattaching listeners; they read mCashAccount when they
            // fire.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCashAccount((com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a property id into a dirty bit and returns true to schedule a rebind; for example, id
     * 7 sets 0x4, so the next pass only reads amountFormatted and rewrites amountEditText.
     * accountName has no entry, so a change of it alone returns false and waits for bit 0x1 or
     * 0x20.
     */
    private boolean onChangeCashAccount(com.prinefen.app.ui.cashAccountCreation.CashAccountCreation.ViewModel CashAccount, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // currencyTypeFormattedString
        else if (fieldId == 15) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // amountFormatted
        else if (fieldId == 7) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // loading
        else if (fieldId == 25) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // valid
        else if (fieldId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; bits set while views update stay for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cashAccountCurrencyTypeFormattedString = null;
        java.lang.String cashAccountAmountFormatted = null;
        boolean cashAccountLoading = false;
        java.lang.String cashAccountAccountName = null;
        // With a null view model these defaults are written: null texts, a button that is neither
        // loading nor enabled.
        boolean cashAccountJavaLangObjectNull = false;
        boolean cashAccountValid = false;

        if ((dirtyFlags & 0x3fL) != 0) {

            // read cashAccount != null
            cashAccountJavaLangObjectNull = (mCashAccount) != (null);

            if ((dirtyFlags & 0x23L) != 0) {
                if (cashAccountJavaLangObjectNull) {
                    // read cashAccount.currencyTypeFormattedString
                    cashAccountCurrencyTypeFormattedString = mCashAccount.getCurrencyTypeFormattedString();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (cashAccountJavaLangObjectNull) {
                    // read cashAccount.amountFormatted
                    cashAccountAmountFormatted = mCashAccount.getAmountFormatted();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (cashAccountJavaLangObjectNull) {
                    // read cashAccount.loading
                    cashAccountLoading = mCashAccount.getLoading();
                }
            }
            // 0x21 has no single-property bit, so the name is re-read only for a new object or a
            // full invalidate.
            if ((dirtyFlags & 0x21L) != 0) {
                if (cashAccountJavaLangObjectNull) {
                    // read cashAccount.accountName
                    cashAccountAccountName = mCashAccount.getAccountName();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (cashAccountJavaLangObjectNull) {
                    // read cashAccount.valid
                    cashAccountValid = mCashAccount.getValid();
                }
            }
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNameEditText, cashAccountAccountName);
        }
        // The text watchers are attached only on a full-invalidate pass, never on setCashAccount.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.accountNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountNameEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountEditTextandroidTextAttrChanged);
        }
        // TextViewBindingAdapter.setText skips text equal to what the view shows, so an amount the
        // listener just stored is not written back while the user types.
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEditText, cashAccountAmountFormatted);
        }
        // One-way only: no listener copies edits of currencySelectorText back into the view model.
        if ((dirtyFlags & 0x23L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencySelectorText, cashAccountCurrencyTypeFormattedString);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.saveButton, cashAccountLoading);
        }
        // Bit 0x10 appears only in this mask, so a change of valid (id 47) only toggles the
        // button's enabled state.
        if ((dirtyFlags & 0x31L) != 0) {

            this.saveButton.setEnabled(cashAccountValid);
        }
    }
    /* flag mapping
        flag 0 (0x1L): cashAccount
        flag 1 (0x2L): cashAccount.currencyTypeFormattedString
        flag 2 (0x4L): cashAccount.amountFormatted
        flag 3 (0x8L): cashAccount.loading
        flag 4 (0x10L): cashAccount.valid
        flag 5 (0x20L): null
    flag mapping end*/
}
