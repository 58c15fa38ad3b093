/*
 * Connects the event-detail layout to an EventDetailViewModel in both directions. From model to
 * view, setEvent, invalidateAll and onChangeEvent set bits in mDirtyFlags and request a rebind;
 * executeBindings then takes and clears those bits under the lock, reads only the model properties
 * whose bits are set and pushes them into the edit texts, spinners and save button. From view to
 * model, eight InverseBindingListener fields are attached to the edit texts and spinners during a
 * full pass and copy user edits back through the model's setters, doing nothing while no model is
 * set. invalidateAll runs at construction, so the first pass writes every value and installs the
 * listeners, and later passes refresh only what changed.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.prinefen.app.R;
import com.prinefen.app.ui.eventDetail.EventDetailViewModel;

public class EventDetailItemImpl extends EventDetailItem {
  /**
   * No included layouts exist here, so mapBindings receives no include table.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots of the bindings array for views that have an id but no binding
   * expression; these take slots 10 to 30, while slot 0 is the root and slots 1 to 9 are the views
   * whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 10);
    sViewsWithIds.put(R.id.toolbar, 11);
    sViewsWithIds.put(R.id.payeeTextLayout, 12);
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
    sViewsWithIds.put(R.id.button_delete, 30);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  // Inverse Binding Event Handlers
  private InverseBindingListener accountSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
    // Runs when the user or code changes the account spinner's selection; the new position is
    // written as the selected account index.
    @Override
    public void onChange() {
      // Inverse of event.getSelectedAccountIndex()
      //         is event.setSelectedAccountIndex((int) callbackArg_0)
      int callbackArg_0 = accountSpinner.getSelectedItemPosition();
      // mEvent is read once into a local so the null check and the setter call act on the same
      // model even if setEvent replaces it meanwhile.
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setSelectedAccountIndex((callbackArg_0));
      }
    }
  };
  private InverseBindingListener amountEditTextandroidTextAttrChanged = new InverseBindingListener() {
    // Passes the amount text to setAmountFormatted as the raw typed string; no parsing or
    // validation is done in this listener.
    @Override
    public void onChange() {
      // Inverse of event.getAmountFormatted()
      //         is event.setAmountFormatted((String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(amountEditText);
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setAmountFormatted(((String) callbackArg_0));
      }
    }
  };
  private InverseBindingListener dateEditTextandroidTextAttrChanged = new InverseBindingListener() {
    // Sends the date field's current text to setDateFormatted each time it changes; with no model
    // bound the edit is dropped.
    @Override
    public void onChange() {
      // Inverse of event.getDateFormatted()
      //         is event.setDateFormatted((String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(dateEditText);
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setDateFormatted(((String) callbackArg_0));
      }
    }
  };
  private InverseBindingListener expenseSpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
    // The expense spinner's position goes back as the expense toggle index, so position and index
    // share the same numbering.
    @Override
    public void onChange() {
      // Inverse of event.getExpenseToggleIndex()
      //         is event.setExpenseToggleIndex((int) callbackArg_0)
      int callbackArg_0 = expenseSpinner.getSelectedItemPosition();
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setExpenseToggleIndex((callbackArg_0));
      }
    }
  };
  private InverseBindingListener noteEditTextandroidTextAttrChanged = new InverseBindingListener() {
    // Keeps the model's note in step with the note field, one call per text change.
    @Override
    public void onChange() {
      // Inverse of event.getNote()
      //         is event.setNote((String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(noteEditText);
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setNote(((String) callbackArg_0));
      }
    }
  };
  private InverseBindingListener repeatFrequencyEditTextandroidTextAttrChanged = new InverseBindingListener() {
    // Writes the repeat interval text back unparsed through setRepeatIntervalFormatted.
    @Override
    public void onChange() {
      // Inverse of event.getRepeatIntervalFormatted()
      //         is event.setRepeatIntervalFormatted((String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(repeatFrequencyEditText);
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setRepeatIntervalFormatted(((String) callbackArg_0));
      }
    }
  };
  private InverseBindingListener repeatFrequencySpinnerandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
    // Stores the repeat frequency spinner's position as the selected repeat type index, the same
    // index the forward binding later reads back for that spinner.
    @Override
    public void onChange() {
      // Inverse of event.getSelectedRepeatTypeIndex()
      //         is event.setSelectedRepeatTypeIndex((int) callbackArg_0)
      int callbackArg_0 = repeatFrequencySpinner.getSelectedItemPosition();
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setSelectedRepeatTypeIndex((callbackArg_0));
      }
    }
  };
  private InverseBindingListener titleEditTextandroidTextAttrChanged = new InverseBindingListener() {
    // Copies the title field's text into the model on each change.
    @Override
    public void onChange() {
      // Inverse of event.getTitle()
      //         is event.setTitle((String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(titleEditText);
      EventDetailViewModel event = mEvent;
      // event != null
      boolean eventJavaLangObjectNull = false;
      eventJavaLangObjectNull = (event) != (null);
      if (eventJavaLangObjectNull) {
        event.setTitle(((String) callbackArg_0));
      }
    }
  };

  /**
   * mapBindings walks root and fills a 31-slot array: tagged views go to slots 0 to 9 and views
   * from sViewsWithIds to slots 10 to 30, so 31 is the highest slot plus one.
   */
  public EventDetailItemImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }
  private EventDetailItemImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 means only the view model is watched, registered in slot 0 by
    // setEvent; each array index then matches a base constructor parameter, e.g. bindings[28] is
    // accountContainer per sViewsWithIds and bindings[1] is the title edit text.
    super(bindingComponent, root, 1
      , (android.widget.LinearLayout) bindings[28]
      , (android.widget.Spinner) bindings[8]
      , (android.widget.LinearLayout) bindings[14]
      , (android.widget.EditText) bindings[3]
      , (com.google.android.material.textfield.TextInputLayout) bindings[16]
      , (com.google.android.material.appbar.AppBarLayout) bindings[10]
      , (android.widget.Button) bindings[30]
      , (com.prinefen.app.views.custom_components.LoadingButton) bindings[9]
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
      , (com.google.android.material.textfield.TextInputLayout) bindings[12]
      , (android.widget.EditText) bindings[6]
      , (android.widget.Spinner) bindings[7]
      , (com.google.android.material.textfield.TextInputLayout) bindings[27]
      , (android.widget.LinearLayout) bindings[23]
      , (android.widget.EditText) bindings[1]
      , (androidx.appcompat.widget.Toolbar) bindings[11]
      );
    // Once mapBindings has found the views by their tags the tags have served their purpose and
    // are cleared.
    this.accountSpinner.setTag(null);
    this.amountEditText.setTag(null);
    this.buttonSave.setTag(null);
    this.dateEditText.setTag(null);
    this.expenseSpinner.setTag(null);
        // Slot 0 always holds the layout's root view, which has no field in the base class and so
        // is kept here.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
    this.noteEditText.setTag(null);
    this.repeatFrequencyEditText.setTag(null);
    this.repeatFrequencySpinner.setTag(null);
    this.titleEditText.setTag(null);
    // Stores this binding on the root view so a later bind on the same root can return it instead
    // of mapping again.
    setRootTag(root);
    // Schedules the first full pass that fills every view and attaches the inverse listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Assigns bit 0x400 instead of adding it; this loses nothing because every mask tested in
    // executeBindings contains 0x400, so the next pass redoes everything.
    synchronized(this) {
            mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Any set bit means a pass is still due; executeBindings zeroes the flags at its start, so
    // this turns false as soon as a pass begins.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 18 is accepted and routed to setEvent; any other id changes nothing and
    // returns false.
    if (18 == variableId) {
      setEvent((EventDetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setEvent(@Nullable EventDetailViewModel Event) {
    // The order matters: updateRegistration moves the change listener from the old model to the
    // new one in slot 0 before mEvent changes, bit 0x1 then forces every property to be re-read,
    // and notifyPropertyChanged tells observers of this binding. With a null model the next pass
    // writes defaults: null text, null entries, index 0, loading false and the save button
    // disabled.
    updateRegistration(0, Event);
    this.mEvent = Event;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable, so any other slot is ignored and false means no
    // rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeEvent((EventDetailViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * Turns a property id reported by the model into one dirty bit, as listed in the flag table; ids
   * with no branch return false and cause no rebind. Example: id 19 sets 0x2, and the next pass
   * finds only mask 0x403 matching besides 0x7ff, so it re-reads expenseToggleIndex and moves only
   * the expense spinner.
   */
  private boolean onChangeEvent(EventDetailViewModel Event, int fieldId) {
    // Id 0 stands for all properties at once and sets bit 0x1, which every property mask contains.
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
    else if (fieldId == 28) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 38) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 43) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 5) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 41) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 25) {
      synchronized(this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    else if (fieldId == 47) {
      synchronized(this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and reset happen under the lock, so a change arriving during the pass sets fresh
    // bits and gets another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Defaults for properties that are not re-read or when event is null; each is written to a
    // view only under the same mask that read it, so an unread default never overwrites a view.
    int eventExpenseToggleIndex = 0;
    java.lang.String eventAmountFormatted = null;
    java.lang.String eventRepeatIntervalFormatted = null;
    java.util.List<java.lang.String> eventRepeatTypeAvailableSelectionTitles = null;
    java.lang.String eventDateFormatted = null;
    boolean eventValid = false;
    int eventSelectedRepeatTypeIndex = 0;
    java.lang.String eventNote = null;
    java.util.ArrayList eventAccounts = null;
    boolean eventLoading = false;
    java.lang.String eventTitle = null;
    java.lang.Integer eventSelectedAccountIndexGet = null;
    com.prinefen.app.ui.eventDetail.EventDetailViewModel event = mEvent;
    int androidxDatabindingViewDataBindingSafeUnboxEventSelectedAccountIndex = 0;

    // 0x7ff is the union of all eleven bits; with none set, no property is read.
    if ((dirtyFlags & 0x7ffL) != 0) {
      // Each mask is one property's own bit plus 0x1 for a replaced model and 0x400 for a full
      // pass; e.g. 0x601 is 0x200 (valid), 0x400 and 0x1.
      if ((dirtyFlags & 0x601L) != 0) {
          if (event != null) {
            // read event.valid
            eventValid = event.getValid();
          }
      }
      if ((dirtyFlags & 0x403L) != 0) {
          if (event != null) {
            // read event.expenseToggleIndex
            eventExpenseToggleIndex = event.getExpenseToggleIndex();
          }
      }
      if ((dirtyFlags & 0x405L) != 0) {
          if (event != null) {
            // read event.amountFormatted
            eventAmountFormatted = event.getAmountFormatted();
          }
      }
      if ((dirtyFlags & 0x411L) != 0) {
          if (event != null) {
            // read event.repeatIntervalFormatted
            eventRepeatIntervalFormatted = event.getRepeatIntervalFormatted();
          }
      }
      if ((dirtyFlags & 0x441L) != 0) {
          if (event != null) {
            // read event.accounts
            eventAccounts = event.getAccounts();
          }
      }
      if ((dirtyFlags & 0x421L) != 0) {
          if (event != null) {
            // read event.selectedRepeatTypeIndex
            eventSelectedRepeatTypeIndex = event.getSelectedRepeatTypeIndex();
          }
      }
      // Repeat-type titles, date and title have no bit of their own in onChangeEvent, so they are
      // re-read only when the whole model changes or on a full pass, not on a single property
      // notification.
      if ((dirtyFlags & 0x401L) != 0) {
          if (event != null) {
            // read event.repeatTypeAvailableSelectionTitles
            eventRepeatTypeAvailableSelectionTitles = event.getRepeatTypeAvailableSelectionTitles();
            // read event.dateFormatted
            eventDateFormatted = event.getDateFormatted();
            // read event.title
            eventTitle = event.getTitle();
          }
      }
      // selectedAccountIndex is an Integer that may be null; safeUnbox turns null, as with no
      // model, into 0, so the account spinner then goes to position 0.
      if ((dirtyFlags & 0x481L) != 0) {
        // read event.selectedAccountIndex
        eventSelectedAccountIndexGet = ((event != null) ? event.getSelectedAccountIndex() : null);

        // read androidx.databinding.ViewDataBinding.safeUnbox(event.selectedAccountIndex)
        androidxDatabindingViewDataBindingSafeUnboxEventSelectedAccountIndex = androidx.databinding.ViewDataBinding.safeUnbox(eventSelectedAccountIndexGet);
      }
      if ((dirtyFlags & 0x501L) != 0) {
          if (event != null) {
            // read event.loading
            eventLoading = event.getLoading();
          }
      }
      if ((dirtyFlags & 0x409L) != 0) {
          if (event != null) {
            // read event.note
            eventNote = event.getNote();
          }
      }
    }
    // The account entries are set before the selection below in the same pass, so the selected
    // position refers to the new list.
    if ((dirtyFlags & 0x441L) != 0) {
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.accountSpinner, eventAccounts);
    }
    if ((dirtyFlags & 0x481L) != 0) {
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.accountSpinner, androidxDatabindingViewDataBindingSafeUnboxEventSelectedAccountIndex);
    }
    // Listeners are attached only on a full pass, the first one after construction or
    // invalidateAll; every callback slot gets null except the inverse listener, which from then on
    // copies user edits into the model.
    if ((dirtyFlags & 0x400L) != 0) {
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.accountSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, accountSpinnerandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountEditTextandroidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateEditTextandroidTextAttrChanged);
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.expenseSpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, expenseSpinnerandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.noteEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, noteEditTextandroidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.repeatFrequencyEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, repeatFrequencyEditTextandroidTextAttrChanged);
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.repeatFrequencySpinner, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, repeatFrequencySpinnerandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleEditTextandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x405L) != 0) {
      // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so the
      // value echoed back from the inverse listener does not reset the cursor.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEditText, eventAmountFormatted);
    }
    if ((dirtyFlags & 0x501L) != 0) {
      // Loading and enabled state are driven by separate bits: 0x100 for loading here and 0x200
      // for valid below.
      com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.buttonSave, eventLoading);
    }
    if ((dirtyFlags & 0x601L) != 0) {
      this.buttonSave.setEnabled(eventValid);
    }
    if ((dirtyFlags & 0x401L) != 0) {
      // Date, repeat-type entries and title share mask 0x401; the entries are set before the
      // repeat frequency selection further down.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateEditText, eventDateFormatted);
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.repeatFrequencySpinner, eventRepeatTypeAvailableSelectionTitles);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleEditText, eventTitle);
    }
    if ((dirtyFlags & 0x403L) != 0) {
      // Bit 0x2 alone reaches this step, moving the expense spinner to the model's toggle index.
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.expenseSpinner, eventExpenseToggleIndex);
    }
    if ((dirtyFlags & 0x409L) != 0) {
      // Only a note change, a new model or a full pass rewrites the note field.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteEditText, eventNote);
    }
    if ((dirtyFlags & 0x411L) != 0) {
      // The repeat interval is shown as the formatted string the model supplies, with no
      // conversion here.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repeatFrequencyEditText, eventRepeatIntervalFormatted);
    }
    if ((dirtyFlags & 0x421L) != 0) {
      // Runs after the repeat-type entries were set earlier in this pass, so the index applies to
      // the current list.
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.repeatFrequencySpinner, eventSelectedRepeatTypeIndex);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): event
      flag 1 (0x2L): event.expenseToggleIndex
      flag 2 (0x4L): event.amountFormatted
      flag 3 (0x8L): event.note
      flag 4 (0x10L): event.repeatIntervalFormatted
      flag 5 (0x20L): event.selectedRepeatTypeIndex
      flag 6 (0x40L): event.accounts
      flag 7 (0x80L): event.selectedAccountIndex
      flag 8 (0x100L): event.loading
      flag 9 (0x200L): event.valid
      flag 10 (0x400L): null
    flag mapping end*/
}
