/*
 * Declares the binding type for the fragment_cash_account_creation layout. It holds seven view
 * references, among them three edit texts with their TextInputLayouts and a LoadingButton, plus
 * the CashAccountCreation.ViewModel variable. Its static inflate and bind factories all resolve to
 * that one layout. Subclasses supply setCashAccount, which stores the variable and schedules view
 * updates.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreation;
import com.prinefen.app.views.custom_components.LoadingButton;

public abstract class CashAccountDetailItem extends ViewDataBinding {

  @NonNull
  public final EditText accountNameEditText;

  @NonNull
  public final TextInputLayout accountNameEditTextLayout;

  @NonNull
  public final EditText amountEditText;

  @NonNull
  public final TextInputLayout amountEditTextLayout;

  @NonNull
  public final EditText currencySelectorText;

  @NonNull
  public final TextInputLayout currencyTypeTextLayout;

  @NonNull
  public final LoadingButton saveButton;

  @Bindable
  protected CashAccountCreation.ViewModel mCashAccount;

  /**
   * _localFieldCount is the number of observed objects the subclass registers; each view argument
   * is stored as given.
   */
  protected CashAccountDetailItem(Object _bindingComponent, View _root, int _localFieldCount,
      EditText accountNameEditText, TextInputLayout accountNameEditTextLayout,
      EditText amountEditText, TextInputLayout amountEditTextLayout, EditText currencySelectorText,
      TextInputLayout currencyTypeTextLayout, LoadingButton saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNameEditText = accountNameEditText;
    this.accountNameEditTextLayout = accountNameEditTextLayout;
    this.amountEditText = amountEditText;
    this.amountEditTextLayout = amountEditTextLayout;
    this.currencySelectorText = currencySelectorText;
    this.currencyTypeTextLayout = currencyTypeTextLayout;
    this.saveButton = saveButton;
  }

  public abstract void setCashAccount(@Nullable CashAccountCreation.ViewModel cashAccount);

  @Nullable
  public CashAccountCreation.ViewModel getCashAccount() {
    // Returns the last value passed to setCashAccount, or null before any call.
    return mCashAccount;
  }

  @NonNull
  public static CashAccountDetailItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil.getDefaultComponent(); when attachToRoot is true, the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CashAccountDetailItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CashAccountDetailItem>inflateInternal(inflater, R.layout.fragment_cash_account_creation, root, attachToRoot, component);
  }

  @NonNull
  public static CashAccountDetailItem inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: a null root and attachToRoot false leave the new view detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CashAccountDetailItem inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CashAccountDetailItem>inflateInternal(inflater, R.layout.fragment_cash_account_creation, null, false, component);
  }

  public static CashAccountDetailItem bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CashAccountDetailItem bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of fragment_cash_account_creation; the result is cast to
    // this type.
    return (CashAccountDetailItem)bind(component, view, R.layout.fragment_cash_account_creation);
  }
}
