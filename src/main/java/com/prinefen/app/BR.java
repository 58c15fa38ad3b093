/*
 * Holds fifty int ids, 0 through 49, one per bindable property name.
 * DataBinderMapperImpl.convertBrIdToString turns an id back into the same name through its
 * InnerBrLookup table, so both lists have to agree id for id. Nothing here computes a value; the
 * constants are only read.
 */
package com.prinefen.app;

public class BR {
  /**
   * Id 0 is named _all and is separate from every named property id that follows. Ids are unique
   * and run without gaps up to 49.
   */
  public static final int _all = 0;

  public static final int accountActiveStatuses = 1;

  public static final int accountIcon = 2;

  public static final int accountModel = 3;

  public static final int accountTypeFormattedString = 4;

  public static final int accounts = 5;

  public static final int amount = 6;

  public static final int amountFormatted = 7;

  public static final int attachment = 8;

  public static final int attachmentsFormatted = 9;

  public static final int budgetPeriod = 10;

  public static final int cashAccount = 11;

  public static final int category = 12;

  public static final int categoryRulePayeeText = 13;

  public static final int changed = 14;

  public static final int currencyTypeFormattedString = 15;

  public static final int deleteEnabled = 16;

  public static final int displayCategoryRuleField = 17;

  public static final int event = 18;

  public static final int expenseToggleIndex = 19;

  public static final int interval = 20;

  public static final int intervalFieldsVisible = 21;

  public static final int intervalLabelTitle = 22;

  public static final int intervalText = 23;

  public static final int labelsFormatted = 24;

  public static final int loading = 25;

  public static final int loadingAccountCreation = 26;

  public static final int needsReview = 27;

  public static final int note = 28;

  public static final int numberOfMonthsAfter = 29;

  public static final int numberOfMonthsAfterFormatted = 30;

  public static final int numberOfMonthsBefore = 31;

  public static final int numberOfMonthsBeforeFormatted = 32;

  public static final int rangeAfter = 33;

  public static final int rangeAfterLabelTitle = 34;

  public static final int rangeBefore = 35;

  public static final int rangeBeforeLabelTitle = 36;

  public static final int repeatInterval = 37;

  public static final int repeatIntervalFormatted = 38;

  public static final int repeated = 39;

  public static final int selectedAccount = 40;

  public static final int selectedAccountIndex = 41;

  public static final int selectedRepeatType = 42;

  public static final int selectedRepeatTypeIndex = 43;

  public static final int settings = 44;

  public static final int title = 45;

  public static final int transaction = 46;

  public static final int valid = 47;

  /**
   * The last two ids break alphabetical order: labels and expenseToggleValue take 48 and 49 after
   * valid. A new property would take 50, and renumbering any existing id also requires editing the
   * matching InnerBrLookup entry.
   */
  public static final int labels = 48;

  public static final int expenseToggleValue = 49;
}
