/*
 * Keeps the event creation views in sync with an observable EventCreateViewModel in both
 * directions. A long bit mask records which view-model properties changed. setEvent and
 * onChangeEvent set bits, and executeBindings snapshots and clears the mask, calls only the
 * affected getters and writes the results into views. Inverse listeners, attached during a full
 * rebind, carry text edits and spinner selections back through the view model's setters. The
 * constructor must run mapBindings first and ends with invalidateAll, so the first pass binds
 * every view.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.R;
import com.prinefen.app.views.custom_components.LoadingButton;

/**
 * Concrete binding for the event creation layout; it observes exactly one object, the event, at
 * local field id 0.
 */
public class EventCreateItemImpl extends EventCreateItem {
    /**
     * No included layouts, so mapBindings has nothing nested to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to their slots in the bindings array;
     * slots 10 through 29 come from here, while slots 0 through 9 hold the bound views, located
     * through their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appBarLayout, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.categoryTextLayout, 12);
        sViewsWithIds.put(R.id.inner_container, 13);
        sViewsWithIds.put(R.id.amount_container, 14);
        sViewsWithIds.put(R.id.icn_amount, 15);
        sViewsWithIds.put(R.id.amountEditTextLayout, 16);
        sViewsWithIds.put(R.id.date_container, 17);
        sViewsWithIds.put(R.id.icn_date, 18);
        sViewsWithIds.put(R.id.dateEditTextLayout, 19);
        sViewsWithIds.put(R.id.note_container, 20);
        sViewsWithIds.put(R.id.icn_note, 21);
        sViewsWithIds.put(R.id.noteEditTextLayout, 22);
        sViewsWithIds.put(R.id.repeating_container, 23);
        sViewsWithIds.put(R.id.icn_repeat, 24);
        sViewsWithIds.put(R.id.isRepeatedCheckbox, 25);
        sViewsWithIds.put(R.id.frequency_container, 26);
        sViewsWithIds.put(R.id.repeatFrequencyTextInputLayout, 27);
        sViewsWithIds.put(R.id.account_container, 28);
        sViewsWithIds.put(R.id.icn_account, 29);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener accountSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Copying mEvent into a local means a concurrent setEvent cannot swap it between the
            // null check and the call; with a null event the change is dropped.
            int selectedItemPosition = accountSpinner.getSelectedItemPosition();
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setSelectedAccountIndex(selectedItemPosition);
            }
        }
    };
    private InverseBindingListener amountEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the view's current text into a String, which goes to
            // setAmountFormatted as typed, so any parsing or checking is left to the view model.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(amountEditText);
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setAmountFormatted(text);
            }
        }
    };
    private InverseBindingListener dateEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the date field: the typed text reaches setDateFormatted, and a null
            // event ignores the edit.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateEditText);
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setDateFormatted(text);
            }
        }
    };
    private InverseBindingListener expenseSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Only expenseSpinner's selection is bound here, not its entries; the position is
            // stored through setExpenseToggleIndex.
            int selectedItemPosition = expenseSpinner.getSelectedItemPosition();
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setExpenseToggleIndex(selectedItemPosition);
            }
        }
    };
    private InverseBindingListener noteEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(noteEditText);
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setNote(text);
            }
        }
    };
    private InverseBindingListener repeatFrequencyEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(repeatFrequencyEditText);
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setRepeatIntervalFormatted(text);
            }
        }
    };
    private InverseBindingListener repeatFrequencySpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The index refers to the entries set from getRepeatTypeAvailableSelectionTitles in
            // executeBindings, so those titles and this position must stay in the same order.
            int selectedItemPosition = repeatFrequencySpinner.getSelectedItemPosition();
            com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
            if (event != null) {
                event.setSelectedRepeatTypeIndex(selectedItemPosition);
            }
        }
    };

    public EventCreateItemImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 30-slot array, 10 tagged bound views
        // plus the 20 listed in sViewsWithIds, before the private constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private EventCreateItemImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count for the single observed event; each cast must match its
        // slot number, or construction throws ClassCastException or wires the wrong view.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (LoadingButton) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.CheckBox) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.EditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (android.widget.EditText) bindings[6]
            , (android.widget.Spinner) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.EditText) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            );
        // Clears the binding tags on the ten bound views, slots 0 to 9, once they have been
        // mapped.
        this.accountSpinner.setTag(null);
        this.amountEditText.setTag(null);
        this.buttonSave.setTag(null);
        this.dateEditText.setTag(null);
        this.expenseSpinner.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noteEditText.setTag(null);
        this.repeatFrequencyEditText.setTag(null);
        this.repeatFrequencySpinner.setTag(null);
        this.titleEditText.setTag(null);
        // Stores this binding on the root so the runtime can look it up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, which also attaches the inverse
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 11 alone forces a full rebind because every mask tested in executeBindings
                // includes 0x800; for example, 0xa01 and 0x803 both contain it. It is also the
                // only bit that attaches the listeners.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one left by a change that arrived after the last snapshot,
            // means the views lag behind the view model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18 is the id of the event variable, the same id setEvent announces through
        // notifyPropertyChanged; any other id is not set and false is returned.
        if (18 == variableId) {
            setEvent((com.prinefen.app.ui.eventCreate.EventCreateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEvent(@Nullable com.prinefen.app.ui.eventCreate.EventCreateViewModel Event) {
        // Swaps the object observed at local field 0: the previous event stops notifying this
        // binding and the new one starts; passing null only stops observation.
        updateRegistration(0, Event);
        this.mEvent = Event;
        synchronized(this) {
            // Bit 0 is part of every property mask, so a new event, or null, makes the next pass
            // call every getter, e.g. 0x1 & 0x901 picks up selectedAccountIndex; listeners are not
            // reattached because bit 11 stays clear.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so any other id returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEvent((com.prinefen.app.ui.eventCreate.EventCreateViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEvent(com.prinefen.app.ui.eventCreate.EventCreateViewModel Event, int fieldId) {
        // Field id 0 means the whole object reported a change, so it is handled like a new event
        // by marking bit 0, which every mask covers.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 45) {
            // Each further id maps one property to its own bit, as listed in the flag mapping at
            // the end of the class, e.g. 45 to title at 0x2; returning true makes the runtime
            // schedule a rebind, while an unlisted id returns false.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 41) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask under the lock means a change arriving while views are
        // written sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when event is null: the save button ends up disabled and not
        // loading, texts are set to null, spinners get null entries and position 0.
        boolean eventValid = false;
        int eventExpenseToggleIndex = 0;
        java.lang.String eventAmountFormatted = null;
        java.lang.String eventRepeatIntervalFormatted = null;
        java.util.ArrayList eventAccounts = null;
        int eventSelectedRepeatTypeIndex = 0;
        java.util.List eventRepeatTypeAvailableSelectionTitles = null;
        java.lang.String eventDateFormatted = null;
        com.prinefen.app.ui.eventCreate.EventCreateViewModel event = mEvent;
        int eventSelectedAccountIndex = 0;
        boolean eventLoading = false;
        java.lang.String eventNote = null;
        java.lang.String eventTitle = null;

        // 0xfff covers bits 0 to 11; if none is set no getter runs, and the write blocks below,
        // testing the same masks, are skipped too.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each read uses the same mask as its matching write, so a getter runs only when its
            // view will be updated; e.g. a loading change sets 0x200, which meets 0xa01 but not
            // 0xc01 or 0x901, so only getLoading is called.
            if (((dirtyFlags & 0xc01L) != 0)) {
                    if (event != null) {
                        // read event.valid
                        eventValid = event.getValid();
                    }
            }
            if (((dirtyFlags & 0x805L) != 0)) {
                    if (event != null) {
                        // read event.expenseToggleIndex
                        eventExpenseToggleIndex = event.getExpenseToggleIndex();
                    }
            }
            if (((dirtyFlags & 0x809L) != 0)) {
                    if (event != null) {
                        // read event.amountFormatted
                        eventAmountFormatted = event.getAmountFormatted();
                    }
            }
            if (((dirtyFlags & 0x821L) != 0)) {
                    if (event != null) {
                        // read event.repeatIntervalFormatted
                        eventRepeatIntervalFormatted = event.getRepeatIntervalFormatted();
                    }
            }
            if (((dirtyFlags & 0x881L) != 0)) {
                    if (event != null) {
                        // read event.getAccounts()
                        eventAccounts = event.getAccounts();
                    }
            }
            if (((dirtyFlags & 0x841L) != 0)) {
                    if (event != null) {
                        // read event.selectedRepeatTypeIndex
                        eventSelectedRepeatTypeIndex = event.getSelectedRepeatTypeIndex();
                    }
            }
            // Repeat type titles and the date have no property bit of their own, only bits 0 and
            // 11, so they refresh only on a new event, a whole-object change or a full
            // invalidation.
            if (((dirtyFlags & 0x801L) != 0)) {
                    if (event != null) {
                        // read event.getRepeatTypeAvailableSelectionTitles()
                        eventRepeatTypeAvailableSelectionTitles = event.getRepeatTypeAvailableSelectionTitles();
                        // read event.dateFormatted
                        eventDateFormatted = event.getDateFormatted();
                    }
            }
            if (((dirtyFlags & 0x901L) != 0)) {
                    if (event != null) {
                        // read event.selectedAccountIndex, a boxed value that may be null
                        eventSelectedAccountIndex = ViewDataBinding.safeUnbox(event.getSelectedAccountIndex());
                    }
            }
            if (((dirtyFlags & 0xa01L) != 0)) {
                    if (event != null) {
                        // read event.loading
                        eventLoading = event.getLoading();
                    }
            }
            if (((dirtyFlags & 0x811L) != 0)) {
                    if (event != null) {
                        // read event.note
                        eventNote = event.getNote();
                    }
            }
            if (((dirtyFlags & 0x803L) != 0)) {
                    if (event != null) {
                        // read event.title
                        eventTitle = event.getTitle();
                    }
            }
        }
        // Entries are written before the selection below so the position refers to the new list.
        if ((dirtyFlags & 0x881L) != 0) {
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.accountSpinner, eventAccounts);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.accountSpinner, eventSelectedAccountIndex);
        }
        // Listeners and text watchers are attached only during a full invalidation; setEvent does
        // not reattach them, so they stay across event swaps and read mEvent when they fire.
        if ((dirtyFlags & 0x800L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.accountSpinner, null, null, accountSpinnerandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.expenseSpinner, null, null, expenseSpinnerandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.noteEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, noteEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.repeatFrequencyEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, repeatFrequencyEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.repeatFrequencySpinner, null, null, repeatFrequencySpinnerandroidSelectedItemPositionAttrChanged);
        }
        // Setting text fires the watcher attached above, which sends the value back to the view
        // model; the adapter skips text that has not changed, which stops this round trip from
        // repeating.
        if ((dirtyFlags & 0x809L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEditText, eventAmountFormatted);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            // setIsLoading comes from LoadingButtonKt; it receives false when there is no event.
            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.buttonSave, eventLoading);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // The save button is enabled only while the view model reports valid, so a null event
            // leaves it disabled.
            this.buttonSave.setEnabled(eventValid);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateEditText, eventDateFormatted);
            // The date and the repeat type entries share mask 0x801, so they always refresh
            // together.
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.repeatFrequencySpinner, eventRepeatTypeAvailableSelectionTitles);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            // Only the position is set; expenseSpinner's entries are not bound in this class.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.expenseSpinner, eventExpenseToggleIndex);
        }
        if ((dirtyFlags & 0x811L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteEditText, eventNote);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repeatFrequencyEditText, eventRepeatIntervalFormatted);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            // This runs after the entries write at mask 0x801, so on a full pass the position
            // applies to the freshly set list.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.repeatFrequencySpinner, eventSelectedRepeatTypeIndex);
        }
        if ((dirtyFlags & 0x803L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEditText, eventTitle);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): event
        flag 1 (0x2L): event.title
        flag 2 (0x4L): event.expenseToggleIndex
        flag 3 (0x8L): event.amountFormatted
        flag 4 (0x10L): event.note
        flag 5 (0x20L): event.repeatIntervalFormatted
        flag 6 (0x40L): event.selectedRepeatTypeIndex
        flag 7 (0x80L): event.accounts
        flag 8 (0x100L): event.selectedAccountIndex
        flag 9 (0x200L): event.loading
        flag 10 (0x400L): event.valid
        flag 11 (0x800L): null
    flag mapping end*/
}
