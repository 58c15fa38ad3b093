// Stand-in for Lollipin's AppLock: keeps the PIN (salted SHA-256 in SharedPreferences) and decides when the lock screen shows.
package com.github.omadahealth.lollipin.lib.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Protected screens call onActivityPaused and onActivityResumed. When one resumes after the app
 * spent longer than timeout away from its screens (or after a cold start with no record of that),
 * the lock activity is started in UNLOCK_PIN mode, and the app stays locked until the PIN is
 * entered.
 */
class AppLock internal constructor() {

    var timeout: Long = DEFAULT_TIMEOUT

    internal var isEnabled = false

    private var appContext: Context? = null
    private var activityClass: Class<out AppLockActivity>? = null

    // Kept as given: time away is always counted from the last pause of a protected screen, and
    // this stand-in offers no fingerprint unlock.
    private var onlyBackgroundTimeout = false
    private var fingerprintAuthEnabled = false

    internal fun enable(context: Context, activityClass: Class<out AppLockActivity>) {
        appContext = context.applicationContext
        this.activityClass = activityClass
        isEnabled = true
    }

    fun setOnlyBackgroundTimeout(onlyBackground: Boolean) {
        onlyBackgroundTimeout = onlyBackground
    }

    fun setFingerprintAuthEnabled(enabled: Boolean) {
        fingerprintAuthEnabled = enabled
    }

    /**
     * Turns the lock off and forgets the PIN.
     */
    fun disableAndRemoveConfiguration() {
        isEnabled = false
        appContext?.let { prefs(it).edit().clear().apply() }
    }

    /**
     * Call from each protected screen's onResume.
     */
    fun onActivityResumed(activity: Activity) {
        if (activity is AppLockActivity) return
        val lockActivity = activityClass ?: return
        if (!isEnabled || !isPasscodeSet(activity)) return

        val prefs = prefs(activity)
        val lastActive = prefs.getLong(KEY_LAST_ACTIVE, 0L)
        val locked = prefs.getBoolean(KEY_LOCKED, false) ||
            lastActive == 0L ||
            System.currentTimeMillis() - lastActive > timeout

        if (locked) {
            prefs.edit().putBoolean(KEY_LOCKED, true).apply()
            activity.startActivity(Intent(activity, lockActivity).putExtra(EXTRA_TYPE, UNLOCK_PIN))
        }
    }

    /**
     * Call from each protected screen's onPause.
     */
    fun onActivityPaused(activity: Activity) {
        if (activity is AppLockActivity || !isEnabled) return
        val prefs = prefs(activity)
        // While locked the time stays as it was, so leaving and coming back cannot skip the lock.
        if (!prefs.getBoolean(KEY_LOCKED, false)) {
            prefs.edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply()
        }
    }

    internal fun isPasscodeSet(context: Context): Boolean = prefs(context).contains(KEY_HASH)

    internal fun setPasscode(context: Context, pin: String) {
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        prefs(context).edit()
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_HASH, hash(salt, pin))
            .apply()
    }

    internal fun checkPasscode(context: Context, pin: String): Boolean {
        val prefs = prefs(context)
        val salt = prefs.getString(KEY_SALT, null) ?: return false
        val stored = prefs.getString(KEY_HASH, null) ?: return false
        val entered = hash(Base64.decode(salt, Base64.NO_WRAP), pin)
        return MessageDigest.isEqual(entered.toByteArray(), stored.toByteArray())
    }

    /**
     * The PIN was entered or set: the app is open from now.
     */
    internal fun markUnlocked(context: Context) {
        prefs(context).edit()
            .putBoolean(KEY_LOCKED, false)
            .putLong(KEY_LAST_ACTIVE, System.currentTimeMillis())
            .apply()
    }

    private fun hash(salt: ByteArray, pin: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(salt)
        digest.update(pin.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        const val ENABLE_PINLOCK = 0
        const val CHANGE_PIN = 2
        const val UNLOCK_PIN = 4
        const val EXTRA_TYPE = "type"

        private const val DEFAULT_TIMEOUT = 10_000L
        private const val SALT_BYTES = 16
        private const val PREFS_NAME = "app_lock"
        private const val KEY_SALT = "pin_salt"
        private const val KEY_HASH = "pin_hash"
        private const val KEY_LAST_ACTIVE = "last_active_millis"
        private const val KEY_LOCKED = "locked"
    }
}
