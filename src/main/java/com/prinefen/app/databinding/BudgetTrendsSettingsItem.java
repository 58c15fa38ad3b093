/*
 * Declares the typed binding for fragment_budget_trends_settings. Its public fields expose the
 * layout's save button, period spinner, interval and range text fields and their containers, and
 * mSettings holds the bound BudgetTrendsSettingsViewModel. Static inflate and bind methods produce
 * an instance for that layout, and setSettings is abstract, left to the concrete binding.
 */
package com.prinefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.R;
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel;
import com.prinefen.app.views.custom_components.LoadingButton;

public abstract class BudgetTrendsSettingsItem extends ViewDataBinding {

  @NonNull
  public final LoadingButton buttonSave;

  @NonNull
  public final LinearLayout innerContainer;

  @NonNull
  public final LinearLayout intervalContainer;

  @NonNull
  public final EditText intervalEditText;

  @NonNull
  public final LinearLayout periodContainer;

  @NonNull
  public final Spinner periodSpinner;

  @NonNull
  public final EditText rangeAfterEditText;

  @NonNull
  public final EditText rangeBeforeEditText;

  @NonNull
  public final LinearLayout rangeContainer;

  /**
   * Bindable so replacing the model can be announced; it stays null until setSettings runs, and
   * getSettings returns it as is.
   */
  @Bindable
  protected BudgetTrendsSettingsViewModel mSettings;

  /**
   * Stores each view once; _localFieldCount tells the base class how many observed objects to
   * track.
   */
  protected BudgetTrendsSettingsItem(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingButton buttonSave, LinearLayout innerContainer, LinearLayout intervalContainer,
      EditText intervalEditText, LinearLayout periodContainer, Spinner periodSpinner,
      EditText rangeAfterEditText, EditText rangeBeforeEditText, LinearLayout rangeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSave = buttonSave;
    this.innerContainer = innerContainer;
    this.intervalContainer = intervalContainer;
    this.intervalEditText = intervalEditText;
    this.periodContainer = periodContainer;
    this.periodSpinner = periodSpinner;
    this.rangeAfterEditText = rangeAfterEditText;
    this.rangeBeforeEditText = rangeBeforeEditText;
    this.rangeContainer = rangeContainer;
  }

  public abstract void setSettings(@Nullable BudgetTrendsSettingsViewModel settings);

  @Nullable
  public BudgetTrendsSettingsViewModel getSettings() {
    return mSettings;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated view is added to
   * root.
   */
  @NonNull
  public static BudgetTrendsSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BudgetTrendsSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the binding created for fragment_budget_trends_settings being this type.
    return (BudgetTrendsSettingsItem)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_budget_trends_settings, root, attachToRoot, component);
  }

  @NonNull
  public static BudgetTrendsSettingsItem inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BudgetTrendsSettingsItem inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached, with layout parameters not resolved
    // against any container.
    return (BudgetTrendsSettingsItem)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_budget_trends_settings, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_budget_trends_settings layout.
   */
  public static BudgetTrendsSettingsItem bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BudgetTrendsSettingsItem bind(@NonNull View view, @Nullable Object component) {
    return (BudgetTrendsSettingsItem)bind(component, view, R.layout.fragment_budget_trends_settings);
  }
}
