/*
 * Subclasses ProtectedBaseActivity without adding any members, so it behaves exactly like its
 * parent.
 */
package com.prinefen.app.ui.base

open class ProtectedRootBaseActivity: ProtectedBaseActivity() {
}
