/*
 * Gives typed access to the views of the fragment_event_detail layout and to the
 * EventDetailViewModel bound to it, and creates or attaches that binding. The inflate variants
 * pass the layout id and a binding component to ViewDataBinding.inflateInternal. The bind variants
 * hand an already inflated view to the base bind method. Variants without a component argument use
 * DataBindingUtil.getDefaultComponent. All view fields are final and set once in the constructor;
 * mEvent is the only mutable field, written by subclasses through setEvent and read through
 * getEvent.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.eventDetail.EventDetailViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

public abstract class EventDetailItem extends ViewDataBinding {
  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final Spinner accountSpinner;

  @NonNull
  public final LinearLayout amountContainer;

  @NonNull
  public final EditText amountEditText;

  @NonNull
  public final TextInputLayout amountEditTextLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final LoadingButton buttonSave;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final EditText dateEditText;

  @NonNull
  public final TextInputLayout dateEditTextLayout;

  @NonNull
  public final Spinner expenseSpinner;

  @NonNull
  public final LinearLayout frequencyContainer;

  @NonNull
  public final ImageView icnAccount;

  @NonNull
  public final ImageView icnAmount;

  @NonNull
  public final ImageView icnDate;

  @NonNull
  public final ImageView icnNote;

  @NonNull
  public final ImageView icnRepeat;

  @NonNull
  public final LinearLayout innerContainer;

  @NonNull
  public final CheckBox isRepeatedCheckbox;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final EditText noteEditText;

  @NonNull
  public final TextInputLayout noteEditTextLayout;

  @NonNull
  public final TextInputLayout payeeTextLayout;

  @NonNull
  public final EditText repeatFrequencyEditText;

  @NonNull
  public final Spinner repeatFrequencySpinner;

  @NonNull
  public final TextInputLayout repeatFrequencyTextInputLayout;

  @NonNull
  public final LinearLayout repeatingContainer;

  @NonNull
  public final EditText titleEditText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Model that the layout expressions read; it stays null until a subclass's setEvent stores one,
   * and the Bindable marker lets a change to it be announced as a property change.
   */
  @Bindable
  protected EventDetailViewModel mEvent;

  /**
   * _localFieldCount tells the base class how many observable objects this binding can watch, and
   * _bindingComponent carries any custom adapters; the view arguments must arrive in exactly this
   * order.
   */
  protected EventDetailItem(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accountContainer, Spinner accountSpinner, LinearLayout amountContainer,
      EditText amountEditText, TextInputLayout amountEditTextLayout, AppBarLayout appBarLayout,
      Button buttonDelete, LoadingButton buttonSave, LinearLayout dateContainer,
      EditText dateEditText, TextInputLayout dateEditTextLayout, Spinner expenseSpinner,
      LinearLayout frequencyContainer, ImageView icnAccount, ImageView icnAmount, ImageView icnDate,
      ImageView icnNote, ImageView icnRepeat, LinearLayout innerContainer,
      CheckBox isRepeatedCheckbox, LinearLayout noteContainer, EditText noteEditText,
      TextInputLayout noteEditTextLayout, TextInputLayout payeeTextLayout,
      EditText repeatFrequencyEditText, Spinner repeatFrequencySpinner,
      TextInputLayout repeatFrequencyTextInputLayout, LinearLayout repeatingContainer,
      EditText titleEditText, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // Views are stored without null checks, so the NonNull markers on these fields hold only if
    // the layout really contains each of these views.
    this.accountContainer = accountContainer;
    this.accountSpinner = accountSpinner;
    this.amountContainer = amountContainer;
    this.amountEditText = amountEditText;
    this.amountEditTextLayout = amountEditTextLayout;
    this.appBarLayout = appBarLayout;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.dateContainer = dateContainer;
    this.dateEditText = dateEditText;
    this.dateEditTextLayout = dateEditTextLayout;
    this.expenseSpinner = expenseSpinner;
    this.frequencyContainer = frequencyContainer;
    this.icnAccount = icnAccount;
    this.icnAmount = icnAmount;
    this.icnDate = icnDate;
    this.icnNote = icnNote;
    this.icnRepeat = icnRepeat;
    this.innerContainer = innerContainer;
    this.isRepeatedCheckbox = isRepeatedCheckbox;
    this.noteContainer = noteContainer;
    this.noteEditText = noteEditText;
    this.noteEditTextLayout = noteEditTextLayout;
    this.payeeTextLayout = payeeTextLayout;
    this.repeatFrequencyEditText = repeatFrequencyEditText;
    this.repeatFrequencySpinner = repeatFrequencySpinner;
    this.repeatFrequencyTextInputLayout = repeatFrequencyTextInputLayout;
    this.repeatingContainer = repeatingContainer;
    this.titleEditText = titleEditText;
    this.toolbar = toolbar;
  }

  /**
   * Implementations must store the model in mEvent, watch it for property changes and schedule a
   * rebind; a null model is allowed and unbinds the views.
   */
  public abstract void setEvent(@Nullable EventDetailViewModel event);

  @Nullable
  public EventDetailViewModel getEvent() {
    // Returns whatever setEvent last stored, which may be null before the first call or after a
    // null was set.
    return mEvent;
  }

  /**
   * Uses the app-wide default component; root supplies layout parameters and, when attachToRoot is
   * true, also becomes the parent of the inflated view.
   */
  @NonNull
  public static EventDetailItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EventDetailItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The returned object is the binding the framework creates for fragment_event_detail, so its
    // views and mEvent come from that layout.
    return ViewDataBinding.<EventDetailItem>inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * hierarchy and layout parameters come only from the layout itself.
   */
  @NonNull
  public static EventDetailItem inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EventDetailItem inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<EventDetailItem>inflateInternal(inflater, R.layout.fragment_event_detail, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from fragment_event_detail instead of inflating a new
   * one.
   */
  public static EventDetailItem bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailItem bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_event_detail inflation, since the layout id given
    // here tells the framework which binding to build for it.
    return (EventDetailItem)bind(component, view, R.layout.fragment_event_detail);
  }
}
