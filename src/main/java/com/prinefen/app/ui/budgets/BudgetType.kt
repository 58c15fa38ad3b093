/*
 * A closed set of three budget kinds whose subclasses carry no state.
 */
package com.prinefen.app.ui.budgets

sealed class BudgetType {
    class Income : BudgetType()
    class Expense : BudgetType()
    class Transfer : BudgetType()
}
