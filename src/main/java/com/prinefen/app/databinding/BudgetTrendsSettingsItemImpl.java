/*
 * Binds a BudgetTrendsSettingsViewModel to the budget trends settings layout in both directions.
 * Values from the view model flow into a period spinner, three edit texts, three labels, the
 * interval container's visibility and the save button. Four inverse listeners copy spinner and
 * text edits back into the view model. Changes are tracked as bits in mDirtyFlags: setSettings and
 * onChangeSettings set bits, requestRebind schedules a pass, and executeBindings takes and clears
 * the bits and updates only the views whose mask matches. Bit 0x1 stands for the whole settings
 * object, bits 0x2 to 0x80 for single properties, and 0x100 for a full invalidate, which is also
 * the only case that attaches the listeners.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.R;

public class BudgetTrendsSettingsItemImpl extends BudgetTrendsSettingsItem  {

    /**
     * No included sub-layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are only looked up by android:id get fixed slots 10 to 12 in the bindings
        // array; slots 0 to 9 hold the views the constructor casts and clears the tags of.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inner_container, 10);
        sViewsWithIds.put(R.id.period_container, 11);
        sViewsWithIds.put(R.id.range_container, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The root and the three label TextViews are kept here because the base class has no fields
     * for them; they come from slots 0, 3, 5 and 7.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    private InverseBindingListener intervalEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when intervalEditText's text changes, once executeBindings has attached this
        // listener as a text watcher, and copies the current text into settings.intervalText; if
        // no settings object is set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of settings.intervalText
            String pocketsmithexampleandroidTextIntervalTextValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(intervalEditText);
            // settings != null
            boolean viewModelSettingsJavaLangObjectNull = false;
            // settings
            com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel viewModel = mSettings;

            // mSettings is read once into a local, so the null check and the setter call use the
            // same reference even if setSettings swaps the view model in between.
            viewModelSettingsJavaLangObjectNull = (viewModel) != (null);
            if (viewModelSettingsJavaLangObjectNull) {
                viewModel.setIntervalText(((String) (pocketsmithexampleandroidTextIntervalTextValue)));
            }
        }
    };
    private InverseBindingListener periodSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        // Fires through the spinner's item-selected listener and stores the new position in
        // settings.budgetPeriodSpinnerIndex, with the same null guard as the text listeners.
        @Override
        public void onChange() {
            // Inverse of settings.budgetPeriodSpinnerIndex
            int pocketsmithexampleandroidSelectedItemPositionPeriodSpinnerandroidSelectedItemPositionInt = periodSpinner.getSelectedItemPosition();
            // settings != null
            boolean viewModelSettingsJavaLangObjectNull = false;
            // settings
            com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel viewModel = mSettings;

            viewModelSettingsJavaLangObjectNull = (viewModel) != (null);
            if (viewModelSettingsJavaLangObjectNull) {
                viewModel.setBudgetPeriodSpinnerIndex(((int) (pocketsmithexampleandroidSelectedItemPositionPeriodSpinnerandroidSelectedItemPositionInt)));
            }
        }
    };
    private InverseBindingListener rangeAfterEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern for the two range fields: this one and the next copy the text of
        // rangeAfterEditText and rangeBeforeEditText into the matching settings property.
        @Override
        public void onChange() {
            // Inverse of settings.rangeAfterText
            String pocketsmithexampleandroidTextRangeAfterEditTextandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rangeAfterEditText);
            // settings != null
            boolean viewModelSettingsJavaLangObjectNull = false;
            // settings
            com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel viewModel = mSettings;

            viewModelSettingsJavaLangObjectNull = (viewModel) != (null);
            if (viewModelSettingsJavaLangObjectNull) {
                viewModel.setRangeAfterText(((String) (pocketsmithexampleandroidTextRangeAfterEditTextandroidTextString)));
            }
        }
    };
    private InverseBindingListener rangeBeforeEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of settings.rangeBeforeText
            String pocketsmithexampleandroidTextRangeBeforeEditTextandroidTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rangeBeforeEditText);
            // settings != null
            boolean viewModelSettingsJavaLangObjectNull = false;
            // settings
            com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel viewModel = mSettings;

            viewModelSettingsJavaLangObjectNull = (viewModel) != (null);
            if (viewModelSettingsJavaLangObjectNull) {
                viewModel.setRangeBeforeText(((String) (pocketsmithexampleandroidTextRangeBeforeEditTextandroidTextString)));
            }
        }
    };

    /**
     * Starts with every bit set and is narrowed to 0x100 by the constructor's invalidateAll; every
     * read and write of it happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * bindings is the array filled by mapBindings, and the indices fix which view goes to which
     * base field, for example slot 9 is buttonSave and slot 1 is periodSpinner. The 1 passed to
     * super is the number of observed local fields; settings is the only one, with id 0.
     */
    private BudgetTrendsSettingsItemImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.prinefen.app.views.custom_components.LoadingButton) bindings[9]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.EditText) bindings[4]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.Spinner) bindings[1]
                , (android.widget.EditText) bindings[8]
                , (android.widget.EditText) bindings[6]
                , (android.widget.LinearLayout) bindings[12]
        );
        // Clears the tags mapBindings used to locate these views.
        this.buttonSave.setTag(null);
        this.intervalContainer.setTag(null);
        this.intervalEditText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.periodSpinner.setTag(null);
        this.rangeAfterEditText.setTag(null);
        this.rangeBeforeEditText.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Forces a first full pass, so the views get their values and the listeners are attached.
        invalidateAll();
    }

    public BudgetTrendsSettingsItemImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, slots 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: 0x100 is part of every mask tested in executeBindings, so
            // this one bit is enough to refresh every view and reattach the listeners.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // settings
        if (44 == variableId) {
            setSettings((com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSettings(@Nullable com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel Settings) {
        // Moves the observer registered under local field 0 from the previous view model to the
        // new one, so property changes of the old object no longer reach onFieldChange.
        updateRegistration(0, Settings);
        this.mSettings = Settings;
        synchronized (this) {
            // Bit 0x1 is in every value mask, so all values are re-read, but it is not in the
            // listener mask 0x100, so listeners are not reattached; they read mSettings when they
            // fire, so they still follow the new object.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its settings property changed.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is settings; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a property id of the view model to one dirty bit and returns true so the base class
     * schedules a rebind; for example, id 22 sets 0x4, and the next pass then only refreshes the
     * interval label. Ids not listed here, such as those of the range texts, spinner index or
     * period titles, return false; those values are refreshed only by bit 0x1 or 0x100.
     */
    private boolean onChangeSettings(com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel Settings, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // intervalFieldsVisible
        else if (fieldId == 21) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // intervalLabelTitle
        else if (fieldId == 22) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // intervalText
        else if (fieldId == 23) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // rangeBeforeLabelTitle
        else if (fieldId == 36) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // rangeAfterLabelTitle
        else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // loading
        else if (fieldId == 25) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // valid
        else if (fieldId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot and clears the bits under the lock, so changes that arrive while views
        // are being updated set new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what gets written when settings is null: labels and texts get null,
        // the spinner gets no entries and position 0, the button is disabled and not loading, and
        // the interval container is GONE.
        java.lang.String settingsRangeBeforeText = null;
        int settingsBudgetPeriodSpinnerIndex = 0;
        java.lang.String settingsRangeLabelBeforeTitle = null;
        java.lang.String settingsIntervalLabelTitle = null;
        boolean settingsIntervalFieldsVisible = false;
        boolean settingsLoading = false;
        int intervalContainerAndroidVisibilityGone = 0;
        java.lang.String settingsRangeLabelAfterTitle = null;
        java.util.List<java.lang.String> settingsBudgetPeriodSelectionTitles = null;
        java.lang.String settingsRangeAfterText = null;
        java.lang.String settingsIntervalText = null;
        boolean settingsValid = false;
        boolean viewModelSettingsJavaLangObjectNull = false;

        // 0x1ff covers bits 0 to 8; the guard inside each block below uses the same mask as the
        // matching view update, so a value is read only when it will be written.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // read settings != null
            viewModelSettingsJavaLangObjectNull = (mSettings) != (null);

            if ((dirtyFlags & 0x181L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.valid
                    settingsValid = mSettings.getValid();
                }
            }
            // 0x101 has no single-property bit, so these four values come only from a whole-object
            // change or a full invalidate.
            if ((dirtyFlags & 0x101L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.rangeBeforeText
                    settingsRangeBeforeText = mSettings.getRangeBeforeText();
                    // read settings.budgetPeriodSpinnerIndex
                    settingsBudgetPeriodSpinnerIndex = mSettings.getBudgetPeriodSpinnerIndex();
                    // read settings.rangeAfterText
                    settingsRangeAfterText = mSettings.getRangeAfterText();
                    // read settings.budgetPeriodSelectionTitles
                    settingsBudgetPeriodSelectionTitles = mSettings.getBudgetPeriodSelectionTitles();
                }
            }
            if ((dirtyFlags & 0x111L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.rangeBeforeLabelTitle
                    settingsRangeLabelBeforeTitle = mSettings.getRangeBeforeLabelTitle();
                }
            }
            if ((dirtyFlags & 0x105L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.intervalLabelTitle
                    settingsIntervalLabelTitle = mSettings.getIntervalLabelTitle();
                }
            }
            // Example: intervalFieldsVisible true gives View.VISIBLE; false, or a null settings
            // object, gives View.GONE, which hides the container and removes it from layout.
            if ((dirtyFlags & 0x103L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.intervalFieldsVisible
                    settingsIntervalFieldsVisible = mSettings.getIntervalFieldsVisible();
                }
                if((dirtyFlags & 0x103L) != 0) {
                    if(settingsIntervalFieldsVisible) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // read settings.intervalFieldsVisible ? View.VISIBLE : View.GONE
                intervalContainerAndroidVisibilityGone = ((settingsIntervalFieldsVisible) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x121L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.rangeAfterLabelTitle
                    settingsRangeLabelAfterTitle = mSettings.getRangeAfterLabelTitle();
                }
            }
            if ((dirtyFlags & 0x141L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.loading
                    settingsLoading = mSettings.getLoading();
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {
                if (viewModelSettingsJavaLangObjectNull) {
                    // read settings.intervalText
                    settingsIntervalText = mSettings.getIntervalText();
                }
            }
        }
        // LoadingButtonKt.setIsLoading passes the loading flag to buttonSave.
        if ((dirtyFlags & 0x141L) != 0) {

            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.buttonSave, settingsLoading);
        }
        // Bit 0x80 appears only in this mask and its read guard, so a change of valid (id 47)
        // updates only the button's enabled state.
        if ((dirtyFlags & 0x181L) != 0) {

            this.buttonSave.setEnabled(settingsValid);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            this.intervalContainer.setVisibility(intervalContainerAndroidVisibilityGone);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged,
            // which stops a value the inverse listener just stored from being written straight
            // back into the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.intervalEditText, settingsIntervalText);
        }
        // The listeners are attached only on a full-invalidate pass; a later setSettings does not
        // reattach them.
        if ((dirtyFlags & 0x100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.intervalEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, intervalEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.periodSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, periodSpinnerandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rangeAfterEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rangeAfterEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rangeBeforeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rangeBeforeEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, settingsIntervalLabelTitle);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, settingsRangeLabelBeforeTitle);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, settingsRangeLabelAfterTitle);
        }
        // The entries are set before the selected position, so the position indexes the new titles
        // list and not the old one.
        if ((dirtyFlags & 0x101L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.periodSpinner, settingsBudgetPeriodSelectionTitles);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.periodSpinner, settingsBudgetPeriodSpinnerIndex);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rangeAfterEditText, settingsRangeAfterText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rangeBeforeEditText, settingsRangeBeforeText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): settings
        flag 1 (0x2L): settings.intervalFieldsVisible
        flag 2 (0x4L): settings.intervalLabelTitle
        flag 3 (0x8L): settings.intervalText
        flag 4 (0x10L): settings.rangeBeforeLabelTitle
        flag 5 (0x20L): settings.rangeAfterLabelTitle
        flag 6 (0x40L): settings.loading
        flag 7 (0x80L): settings.valid
        flag 8 (0x100L): null
        flag 9 (0x200L): settings.intervalFieldsVisible ? View.VISIBLE : View.GONE
        flag 10 (0x400L): settings.intervalFieldsVisible ? View.VISIBLE : View.GONE
    flag mapping end*/
}
