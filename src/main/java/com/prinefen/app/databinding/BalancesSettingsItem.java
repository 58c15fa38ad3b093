/*
 * Declares the typed binding for the fragment_balances_settings layout. Its public fields expose
 * the layout's views, mSettings holds the bound BalancesSettingsViewModel, and the static inflate
 * and bind methods create an instance for that layout. setSettings is left abstract for the
 * concrete binding to implement.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.app.R;
import com.prinefen.app.ui.balancesSettings.BalancesSettingsViewModel;

public abstract class BalancesSettingsItem extends ViewDataBinding {

  @NonNull
  public final LinearLayout accountsContainerView;

  @NonNull
  public final TextView accountsTextView;

  @NonNull
  public final LinearLayout dateContainerView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextInputLayout monthsAfterTodayLayout;

  @NonNull
  public final EditText monthsAfterTodayText;

  @NonNull
  public final TextInputLayout monthsBeforeTodayLayout;

  @NonNull
  public final EditText monthsBeforeTodayText;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Marked bindable so replacing the model can be announced under the settings property;
   * getSettings returns null until a model is set.
   */
  @Bindable
  protected BalancesSettingsViewModel mSettings;

  /**
   * _localFieldCount tells the base class how many observable objects this binding can track; each
   * view argument is stored once and never reassigned.
   */
  protected BalancesSettingsItem(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accountsContainerView, TextView accountsTextView,
      LinearLayout dateContainerView, TextView dateTextView,
      TextInputLayout monthsAfterTodayLayout, EditText monthsAfterTodayText,
      TextInputLayout monthsBeforeTodayLayout, EditText monthsBeforeTodayText,
      NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsContainerView = accountsContainerView;
    this.accountsTextView = accountsTextView;
    this.dateContainerView = dateContainerView;
    this.dateTextView = dateTextView;
    this.monthsAfterTodayLayout = monthsAfterTodayLayout;
    this.monthsAfterTodayText = monthsAfterTodayText;
    this.monthsBeforeTodayLayout = monthsBeforeTodayLayout;
    this.monthsBeforeTodayText = monthsBeforeTodayText;
    this.scrollView = scrollView;
  }

  public abstract void setSettings(@Nullable BalancesSettingsViewModel settings);

  @Nullable
  public BalancesSettingsViewModel getSettings() {
    return mSettings;
  }

  /**
   * Uses the default binding component; with attachToRoot false the view gets layout parameters
   * from root but is not added to it.
   */
  @NonNull
  public static BalancesSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BalancesSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the binding that inflateInternal creates for fragment_balances_settings is
    // of this type.
    return (BalancesSettingsItem)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_balances_settings, root, attachToRoot, component);
  }

  @NonNull
  public static BalancesSettingsItem inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BalancesSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout parameters are not resolved against any container.
    return (BalancesSettingsItem)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_balances_settings, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_balances_settings layout for the cast below to
   * succeed.
   */
  public static BalancesSettingsItem bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BalancesSettingsItem bind(@NonNull View view, @Nullable Object component) {
    return (BalancesSettingsItem)bind(component, view, R.layout.fragment_balances_settings);
  }
}
