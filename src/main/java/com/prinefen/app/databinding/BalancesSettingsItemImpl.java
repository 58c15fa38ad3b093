/*
 * Connects the balances settings screen's two month-count fields to a BalancesSettingsViewModel in
 * both directions. The model's formatted before and after values are written into the fields when
 * setSettings replaces the model or when onFieldChange reports that those properties changed. Each
 * of these events sets a bit in mDirtyFlags, which executeBindings reads and clears. Text typed
 * into either field flows back through its InverseBindingListener to the matching setter.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.prinefen.app.R;
import com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel;

public class BalancesSettingsItemImpl extends BalancesSettingsItem {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.date_container_view, 3);
        sViewsWithIds.put(R.id.date_text_view, 4);
        sViewsWithIds.put(R.id.monthsBeforeTodayLayout, 5);
        sViewsWithIds.put(R.id.monthsAfterTodayLayout, 6);
        sViewsWithIds.put(R.id.accounts_text_view, 7);
        sViewsWithIds.put(R.id.accounts_container_view, 8);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener monthsAfterTodayTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.numberOfMonthsAfterFormatted
            String viewModelNumberOfMonthsAfterFormatted = TextViewBindingAdapter.getTextString(monthsAfterTodayText);
            // viewModel
            BalancesSettingsViewModel viewModel = mSettings;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setNumberOfMonthsAfterFormatted(((String) (viewModelNumberOfMonthsAfterFormatted)));
            }
        }
    };
    /**
     * Copies the before-today field's text into the formatted months-before value, also only when
     * a model is bound.
     */
    private InverseBindingListener monthsBeforeTodayTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.numberOfMonthsBeforeFormatted
            String viewModelNumberOfMonthsBeforeFormatted = TextViewBindingAdapter.getTextString(monthsBeforeTodayText);
            // viewModel
            BalancesSettingsViewModel viewModel = mSettings;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setNumberOfMonthsBeforeFormatted(((String) (viewModelNumberOfMonthsBeforeFormatted)));
            }
        }
    };
    /**
     * Bits: 0x1 marks the model replaced or all its properties changed, 0x2 months before
     * (property 32), 0x4 months after (property 30), 0x8 a full rebind; the initial all-ones value
     * becomes 0x8 in the constructor.
     */
    private long mDirtyFlags = -1L;
    public BalancesSettingsItemImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BalancesSettingsItemImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        this.monthsAfterTodayText.setTag(null);
        this.monthsBeforeTodayText.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Queues the first full bind, the only point where the 0x8 bit attaches both text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has fields to refresh.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ID 44, the settings variable, is accepted; other IDs return false.
        boolean variableSet = true;
        // 44: the "settings" variable
        if (44 == variableId) {
            setSettings((com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSettings(@Nullable com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel Settings) {
        // Registers the model under local field 0 so its property callbacks reach onFieldChange
        // case 0; a model it replaces is unregistered.
        updateRegistration(0, Settings);
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each recognised property sets its own bit and returns true to request a rebind; other
     * property IDs return false and change nothing.
     */
    private boolean onChangeSettings(com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel Settings, int fieldId) {
        // 0: all properties, 32: months before, 30: months after
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Example: when the model announces property 30, mDirtyFlags becomes 0x4; 0x4 & 0xd is
        // nonzero, so getNumberOfMonthsAfterFormatted is read and written to the after field,
        // while 0x4 & 0xb is 0 and the before field is left alone.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/method values
        java.lang.String settingsNumberOfMonthsAfterFormatted = null;
        com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel settings = mSettings;
        java.lang.String settingsNumberOfMonthsBeforeFormatted = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xb combines replacement, the before bit and full rebind; 0xd swaps in the after
                // bit, so each getter runs only when its value may have changed.
                if ((dirtyFlags & 0xbL) != 0) {

                        // With no model bound the value stays null and null is passed to the
                        // field.
                        if (settings != null) {
                            // read settings.numberOfMonthsBeforeFormatted
                            settingsNumberOfMonthsBeforeFormatted = settings.getNumberOfMonthsBeforeFormatted();
                        }
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        if (settings != null) {
                            // read settings.numberOfMonthsAfterFormatted
                            settingsNumberOfMonthsAfterFormatted = settings.getNumberOfMonthsAfterFormatted();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.monthsAfterTodayText, settingsNumberOfMonthsAfterFormatted);
        }
        // Both watchers are attached only on a full rebind, each reusing its single listener
        // object.
        if ((dirtyFlags & 0x8L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.monthsAfterTodayText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, monthsAfterTodayTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.monthsBeforeTodayText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, monthsBeforeTodayTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.monthsBeforeTodayText, settingsNumberOfMonthsBeforeFormatted);
        }
    }

}
