/*
 * Keeps the account-editing views in step with an observable account model in both directions.
 * Changes arrive through onFieldChange and setAccountModel, which only set bits in mDirtyFlags and
 * ask for a rebind. executeBindings later takes those bits, reads just the model getters the bits
 * call for and writes the matching views. In the other direction, edits in the account name field
 * go straight to the model through an inverse listener. Every access to mDirtyFlags happens inside
 * synchronized(this), so notices from other threads can set bits while a pass runs.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.adapters.ImageDataBindingAdapterKt;
import com.prinefen.app.ui.accountEditing.AccountEditing;
import com.prinefen.app.views.custom_components.LoadingButton;
import com.prinefen.app.views.custom_components.LoadingButtonKt;

public class ActivityEditingBindingItemImpl extends ActivityEditingBindingItem {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views at slots 6 to 9 are located only by their ids; the remaining slots, up to the 10 that
     * mapBindings is told about, are found by mapBindings itself.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountNameEditTextLayout, 6);
        sViewsWithIds.put(R.id.currencyTypeTextLayout, 7);
        sViewsWithIds.put(R.id.icnCategory, 8);
        sViewsWithIds.put(R.id.accountTypeTextLayout, 9);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Runs when the account name field's text changes: copies the text into the model's account
     * name, and does nothing while no model is set.
     */
    private InverseBindingListener accountNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String accountNameEditTextandroidText = TextViewBindingAdapter.getTextString(accountNameEditText);
            AccountEditing.ViewModel accountModel = mAccountModel;
            boolean accountModelJavaLangObjectNull = false;

            accountModelJavaLangObjectNull = (accountModel) != (null);
            if (accountModelJavaLangObjectNull) {

                accountModel.setAccountName(accountNameEditTextandroidText);
            }
        }
    };
    /**
     * Bit field of pending work: 0x1 model swapped or whole model changed, 0x2 currency text, 0x4
     * icon, 0x8 account type text, 0x10 loading, 0x20 valid, 0x40 full refresh. Starting at -1
     * marks everything pending until invalidateAll replaces it with 0x40.
     */
    private long mDirtyFlags = -1L;

    public ActivityEditingBindingItemImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityEditingBindingItemImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 1
                , (EditText) bindings[1]
                , (TextInputLayout) bindings[6]
                , (EditText) bindings[4]
                , (TextInputLayout) bindings[9]
                , (EditText) bindings[2]
                , (TextInputLayout) bindings[7]
                , (ImageView) bindings[3]
                , (ImageView) bindings[8]
                , (LoadingButton) bindings[5]
        );
        this.accountNameEditText.setTag(null);
        this.accountTypeSelectorText.setTag(null);
        this.currencySelectorText.setTag(null);
        this.icnAccountType.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // Starts with a full refresh so the first executeBindings writes every view and installs
        // the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, because every mask in executeBindings includes 0x40, so
            // this one bit already selects all writes.
            mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 is the accountModel variable; any other id is rejected by returning false.
        boolean variableSet = true;
        // accountModel
        if (3 == variableId) {
            setAccountModel((AccountEditing.ViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccountModel(@Nullable AccountEditing.ViewModel accountModel) {
        // Moves the change listener from the old model to the new one under local field 0, so
        // later notices from it reach onFieldChange.
        updateRegistration(0, accountModel);
        this.mAccountModel = accountModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that its accountModel property, id 3, changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so other ids are ignored; returning true asks the base
        // class to rebind.
        switch (localFieldId) {
            case 0:
                return onChangeAccountModel((AccountEditing.ViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a model property id into its dirty bit; id 0 means the whole model changed. The
     * account name has no bit of its own, so its text refreshes only on id 0, a new model or a
     * full refresh.
     */
    private boolean onChangeAccountModel(AccountEditing.ViewModel AccountModel, int fieldId) {
        // whole model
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
        // accountIcon
        else if (fieldId == 2) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // accountTypeFormattedString
        else if (fieldId == 4) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // loading
        else if (fieldId == 25) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // valid
        else if (fieldId == 47) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int accountModelAccountIcon = 0;
        boolean accountModelLoading = false;
        String accountModelCurrencyTypeFormattedString = null;
        String accountModelAccountName = null;
        String accountModelAccountTypeFormattedString = null;
        boolean accountModelValid = false;
        synchronized (this) {
            // Takes and clears the bits in one step, so a change arriving during this pass sets
            // fresh bits and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountEditing.ViewModel accountModel = mAccountModel;

        // 0x7f is every bit; with a null model each value keeps its default of 0, false or null,
        // and the views are written with those.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is one property bit plus 0x1 and 0x40. E.g. a loading notice (id 25) sets
            // 0x10, so 0x10 & 0x51 is non-zero and loading is read and applied, while 0x41, 0x43,
            // 0x45, 0x49 and 0x61 all give zero.
            if ((dirtyFlags & 0x51L) != 0) {
                    accountModelLoading = false;
                if ((accountModel) != (null)) {


                    // read accountModel.loading
                    accountModelLoading = accountModel.getLoading();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    accountModelValid = false;
                if ((accountModel) != (null)) {


                    // read accountModel.valid
                    accountModelValid = accountModel.getValid();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                if ((accountModel) != (null)) {


                    // read accountModel.currencyTypeFormattedString
                    accountModelCurrencyTypeFormattedString = accountModel.getCurrencyTypeFormattedString();
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {

                if ((accountModel) != (null)) {


                    // read accountModel.accountName
                    accountModelAccountName = accountModel.getAccountName();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                if ((accountModel) != (null)) {


                    // read accountModel.accountIcon
                    accountModelAccountIcon = accountModel.getAccountIcon();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                if ((accountModel) != (null)) {


                    // read accountModel.accountTypeFormattedString
                    accountModelAccountTypeFormattedString = accountModel.getAccountTypeFormattedString();
                }
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {

            TextViewBindingAdapter.setText(this.accountNameEditText, accountModelAccountName);
        }
        // The watcher is installed only on a full refresh, which the constructor requests, not on
        // every model change.
        if ((dirtyFlags & 0x40L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.accountNameEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, accountNameEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.accountTypeSelectorText, accountModelAccountTypeFormattedString);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            TextViewBindingAdapter.setText(this.currencySelectorText, accountModelCurrencyTypeFormattedString);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            ImageDataBindingAdapterKt.setImageViewResource(this.icnAccountType, accountModelAccountIcon);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            LoadingButtonKt.setIsLoading(this.saveButton, accountModelLoading);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Enabled state follows valid only; bit 0x20 can update it without touching the
            // loading state set above.
            this.saveButton.setEnabled(accountModelValid);
        }
    }
}
