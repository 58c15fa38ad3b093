/*
 * Resolves layout resource ids and view tags to binding classes for nine fragment layouts, and
 * turns property ids from BR back into names. getDataBinder first maps the R.layout id to a local
 * index 1 to 9 through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag string before
 * constructing the matching binding. getLayoutId runs the other way, from a tag string to an
 * R.layout id, using InnerLayoutIdLookup, whose keys must equal the tag literals tested in
 * getDataBinder. The only shared state is the three static tables, filled once in static
 * initializers and only read afterwards.
 */
package com.prinefen.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinefen.app.databinding.ActivityEditingBindingItemImpl;
import com.prinefen.app.databinding.AttachmentItemImpl;
import com.prinefen.app.databinding.BalancesSettingsItemImpl;
import com.prinefen.app.databinding.BudgetTrendsSettingsItemImpl;
import com.prinefen.app.databinding.CashAccountDetailItemImpl;
import com.prinefen.app.databinding.EventCreateItemImpl;
import com.prinefen.app.databinding.EventDetailItemImpl;
import com.prinefen.app.databinding.TxDetailItemImpl;
import com.prinefen.app.databinding.TxManualItemImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean a layout this class does not handle.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTEDITING = 1;

  private static final int LAYOUT_FRAGMENTATTACHMENTITEMDETAIL = 2;

  private static final int LAYOUT_FRAGMENTBALANCESSETTINGS = 3;

  private static final int LAYOUT_FRAGMENTBUDGETTRENDSSETTINGS = 4;

  private static final int LAYOUT_FRAGMENTCASHACCOUNTCREATION = 5;

  private static final int LAYOUT_FRAGMENTEVENTCREATE = 6;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 7;

  private static final int LAYOUT_FRAGMENTTXCREATECASH = 8;

  private static final int LAYOUT_FRAGMENTTXDETAIL = 9;

  /**
   * Keyed by R.layout id and valued by the local index; capacity 9 matches the nine puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Names need not line up: fragment_account_editing binds to ActivityEditingBindingItemImpl,
    // and fragment_tx_create_cash binds to TxManualItemImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_editing, LAYOUT_FRAGMENTACCOUNTEDITING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attachment_item_detail, LAYOUT_FRAGMENTATTACHMENTITEMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_balances_settings, LAYOUT_FRAGMENTBALANCESSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_budget_trends_settings, LAYOUT_FRAGMENTBUDGETTRENDSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cash_account_creation, LAYOUT_FRAGMENTCASHACCOUNTCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_create, LAYOUT_FRAGMENTEVENTCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tx_create_cash, LAYOUT_FRAGMENTTXCREATECASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tx_detail, LAYOUT_FRAGMENTTXDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unlisted layoutId yields 0 here, which skips the switch and reaches the final return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with no tag is an error, not a miss: it throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTACCOUNTEDITING: {
          // Calling equals on the literal keeps the comparison exact. A tag of any other value,
          // including one with a suffix other than _0, falls to the IllegalArgumentException
          // below.
          if ("layout/fragment_account_editing_0".equals(tag)) {
            return new ActivityEditingBindingItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_editing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTACHMENTITEMDETAIL: {
          if ("layout/fragment_attachment_item_detail_0".equals(tag)) {
            return new AttachmentItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attachment_item_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBALANCESSETTINGS: {
          if ("layout/fragment_balances_settings_0".equals(tag)) {
            return new BalancesSettingsItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_balances_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUDGETTRENDSSETTINGS: {
          if ("layout/fragment_budget_trends_settings_0".equals(tag)) {
            return new BudgetTrendsSettingsItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_budget_trends_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCASHACCOUNTCREATION: {
          if ("layout/fragment_cash_account_creation_0".equals(tag)) {
            return new CashAccountDetailItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cash_account_creation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTCREATE: {
          if ("layout/fragment_event_create_0".equals(tag)) {
            return new EventCreateItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          // Example: getDataBinder(component, view, R.layout.fragment_event_detail) finds index 7
          // here. A view tagged layout/fragment_event_detail_0 yields an EventDetailItemImpl, and
          // any other tag throws with that tag in the message.
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new EventDetailItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTXCREATECASH: {
          if ("layout/fragment_tx_create_cash_0".equals(tag)) {
            return new TxManualItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tx_create_cash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTXDETAIL: {
          if ("layout/fragment_tx_detail_0".equals(tag)) {
            return new TxDetailItemImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tx_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout index is 0, since the switch covers all nine indices and each
    // case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout, a null tag throws. Every other
      // path, known layout or not, ends in return null, because no layout here is bound from a
      // view array.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Touching sKeys runs InnerLayoutIdLookup's static initializer on first use. A tag such as
    // layout/fragment_tx_detail_0 gives R.layout.fragment_tx_detail; a tag not in the map gives
    // null and so 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids with no entry, so 49 gives expenseToggleValue, while 50
    // or a negative id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because the library mapper shares this class's simple
    // name; the list holds exactly this one dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested class is initialized on the first call to convertBrIdToString. Its 50 entries must
   * stay in step with the constants in BR.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the int values of the BR fields and values are their field names, so
     * convertBrIdToString(BR.amount) returns amount.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(50);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "accountActiveStatuses");
      sKeys.put(2, "accountIcon");
      sKeys.put(3, "accountModel");
      sKeys.put(4, "accountTypeFormattedString");
      sKeys.put(5, "accounts");
      sKeys.put(6, "amount");
      sKeys.put(7, "amountFormatted");
      sKeys.put(8, "attachment");
      sKeys.put(9, "attachmentsFormatted");
      sKeys.put(10, "budgetPeriod");
      sKeys.put(11, "cashAccount");
      sKeys.put(12, "category");
      sKeys.put(13, "categoryRulePayeeText");
      sKeys.put(14, "changed");
      sKeys.put(15, "currencyTypeFormattedString");
      sKeys.put(16, "deleteEnabled");
      sKeys.put(17, "displayCategoryRuleField");
      sKeys.put(18, "event");
      sKeys.put(19, "expenseToggleIndex");
      sKeys.put(20, "interval");
      sKeys.put(21, "intervalFieldsVisible");
      sKeys.put(22, "intervalLabelTitle");
      sKeys.put(23, "intervalText");
      sKeys.put(24, "labelsFormatted");
      sKeys.put(25, "loading");
      sKeys.put(26, "loadingAccountCreation");
      sKeys.put(27, "needsReview");
      sKeys.put(28, "note");
      sKeys.put(29, "numberOfMonthsAfter");
      sKeys.put(30, "numberOfMonthsAfterFormatted");
      sKeys.put(31, "numberOfMonthsBefore");
      sKeys.put(32, "numberOfMonthsBeforeFormatted");
      sKeys.put(33, "rangeAfter");
      sKeys.put(34, "rangeAfterLabelTitle");
      sKeys.put(35, "rangeBefore");
      sKeys.put(36, "rangeBeforeLabelTitle");
      sKeys.put(37, "repeatInterval");
      sKeys.put(38, "repeatIntervalFormatted");
      sKeys.put(39, "repeated");
      sKeys.put(40, "selectedAccount");
      sKeys.put(41, "selectedAccountIndex");
      sKeys.put(42, "selectedRepeatType");
      sKeys.put(43, "selectedRepeatTypeIndex");
      sKeys.put(44, "settings");
      sKeys.put(45, "title");
      sKeys.put(46, "transaction");
      sKeys.put(47, "valid");
      // As in BR, ids 48 and 49 sit after valid rather than in alphabetical place. Changing either
      // side alone makes the lookup return the wrong name.
      sKeys.put(48, "labels");
      sKeys.put(49, "expenseToggleValue");
    }
  }

  /**
   * Maps tag strings to R.layout ids, the inverse of the tag test in getDataBinder. Each key is a
   * layout name with the prefix layout/ and the suffix _0.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/fragment_account_editing_0", R.layout.fragment_account_editing);
      sKeys.put("layout/fragment_attachment_item_detail_0", R.layout.fragment_attachment_item_detail);
      sKeys.put("layout/fragment_balances_settings_0", R.layout.fragment_balances_settings);
      sKeys.put("layout/fragment_budget_trends_settings_0", R.layout.fragment_budget_trends_settings);
      sKeys.put("layout/fragment_cash_account_creation_0", R.layout.fragment_cash_account_creation);
      sKeys.put("layout/fragment_event_create_0", R.layout.fragment_event_create);
      sKeys.put("layout/fragment_event_detail_0", R.layout.fragment_event_detail);
      sKeys.put("layout/fragment_tx_create_cash_0", R.layout.fragment_tx_create_cash);
      sKeys.put("layout/fragment_tx_detail_0", R.layout.fragment_tx_detail);
    }
  }
}
