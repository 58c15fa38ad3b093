/*
 * Gives typed, final references to the views of the event creation layout and one view-model
 * variable, plus static factories that either inflate that layout or attach to a view already
 * inflated from it. Each factory passes the layout id to the data-binding runtime, which builds
 * the concrete subclass and returns it through this type. A caller gets an instance and then calls
 * setEvent, so the subclass can push view-model values into the views and pull user edits back.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prinefen.app.ui.eventCreate.EventCreateViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

/**
 * Abstract, so the view wiring and binding logic live in a subclass; this type only fixes which
 * views exist and how the event variable is stored and read.
 */
public abstract class EventCreateItem extends ViewDataBinding {
    /**
     * Each view reference below is assigned once in the constructor and never reassigned, so
     * holders can cache them; the annotation states that the subclass supplies a non-null view for
     * each.
     */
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
    public final LoadingButton buttonSave;
    @NonNull
    public final TextInputLayout categoryTextLayout;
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
     * Holds the current view model; only the subclass's setEvent writes it, while getEvent and the
     * subclass's listeners read it; null before setEvent is called or after it is called with
     * null.
     */
    @Bindable
    protected EventCreateViewModel mEvent;

    /**
     * Copies each view argument into its field; _localFieldCount tells the base class how many
     * observable objects this binding may track, and it must match what the subclass registers.
     */
    protected EventCreateItem(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout accountContainer, Spinner accountSpinner, LinearLayout amountContainer,
        EditText amountEditText, TextInputLayout amountEditTextLayout, AppBarLayout appBarLayout,
        LoadingButton buttonSave, TextInputLayout categoryTextLayout, LinearLayout dateContainer,
        EditText dateEditText, TextInputLayout dateEditTextLayout, Spinner expenseSpinner,
        LinearLayout frequencyContainer, ImageView icnAccount, ImageView icnAmount,
        ImageView icnDate, ImageView icnNote, ImageView icnRepeat, LinearLayout innerContainer,
        CheckBox isRepeatedCheckbox, LinearLayout noteContainer, EditText noteEditText,
        TextInputLayout noteEditTextLayout, EditText repeatFrequencyEditText,
        Spinner repeatFrequencySpinner, TextInputLayout repeatFrequencyTextInputLayout,
        LinearLayout repeatingContainer, EditText titleEditText, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountContainer = accountContainer;
        this.accountSpinner = accountSpinner;
        this.amountContainer = amountContainer;
        this.amountEditText = amountEditText;
        this.amountEditTextLayout = amountEditTextLayout;
        this.appBarLayout = appBarLayout;
        this.buttonSave = buttonSave;
        this.categoryTextLayout = categoryTextLayout;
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
        this.repeatFrequencyEditText = repeatFrequencyEditText;
        this.repeatFrequencySpinner = repeatFrequencySpinner;
        this.repeatFrequencyTextInputLayout = repeatFrequencyTextInputLayout;
        this.repeatingContainer = repeatingContainer;
        this.titleEditText = titleEditText;
        this.toolbar = toolbar;
    }

    public abstract void setEvent(@Nullable
    EventCreateViewModel event);

    @Nullable
    public EventCreateViewModel getEvent() {
        // Returns whatever setEvent last stored, or null if setEvent was never called or was
        // called with null.
        return mEvent;
    }

    /**
     * Uses the default binding component; with attachToRoot true the inflated layout is added to
     * root, with false root only supplies layout parameters.
     */
    @NonNull
    public static EventCreateItem inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventCreateItem inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The runtime picks the concrete binding class for R.layout.fragment_event_create and
        // returns it cast to this type.
        return ViewDataBinding.<EventCreateItem>inflateInternal(inflater, R.layout.fragment_event_create, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view is not attached and gets no parent layout
     * parameters until a caller adds it.
     */
    @NonNull
    public static EventCreateItem inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventCreateItem inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<EventCreateItem>inflateInternal(inflater, R.layout.fragment_event_create, null, false, component);
    }

    @NonNull
    public static EventCreateItem bind(@NonNull View view) {
        // For a view already inflated from the event creation layout; it must be that layout's
        // root so the runtime can recognise the layout id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EventCreateItem bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only because the runtime maps R.layout.fragment_event_create to a
        // subclass of this type.
        return (EventCreateItem)bind(component, view, R.layout.fragment_event_create);
    }
}
