/*
 * Wraps a list of accounts as one read-only property.
 */
package com.prinefen.app.ui.accountEditing

import com.prinefen.app.data.source.models.Account

class AccountEditingJSONViewModel constructor(
        val accounts: List<Account>
)
