/*
 * Fallback category with id 0, no colour, no parent and no children, timestamped when this file is
 * initialised.
 */
@file:JvmName("CategoryKt")

package com.prinefen.app.data.source.models

import java.util.Date

val undefinedCategory = Category(0, "Uncategorized", null, false, false, null, null, Date(), Date(), null)
