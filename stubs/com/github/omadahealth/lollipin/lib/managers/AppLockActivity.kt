// Stand-in for Lollipin's AppLockActivity: the PIN screen that sets (entered twice), changes or checks the stored PIN.
package com.github.omadahealth.lollipin.lib.managers

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * The Intent's AppLock.EXTRA_TYPE picks the mode: ENABLE_PINLOCK sets a PIN, CHANGE_PIN checks
 * the current one and sets a new one, UNLOCK_PIN (the default) checks it. The layout from
 * getContentView must hold an EditText pin_code_entry and TextViews pin_code_step_text and
 * pin_code_forgot_text. A PIN is taken once four digits are typed, or on the keyboard's action.
 */
abstract class AppLockActivity : AppCompatActivity() {

    private enum class Step { UNLOCK, CURRENT, NEW, CONFIRM }

    private lateinit var pinEntry: EditText
    private lateinit var stepText: TextView
    private lateinit var forgotText: TextView

    private var type = AppLock.UNLOCK_PIN
    private var step = Step.UNLOCK
    private var newPin: String? = null
    private var attempts = 0

    private val appLock: AppLock
        get() = LockManager.getInstance<AppLockActivity>().appLock

    abstract fun onPinSuccess(attempts: Int)

    abstract fun onPinFailure(attempts: Int)

    abstract fun showForgotDialog()

    /**
     * Has no default here, while Lollipin supplies its own PIN layout unless this is overridden.
     */
    abstract fun getContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())

        // Views are looked up by name with getIdentifier, and a plain EditText takes the digits,
        // while Lollipin's screen uses its own keypad and PIN dots.
        pinEntry = findViewById(viewId("pin_code_entry"))
        stepText = findViewById(viewId("pin_code_step_text"))
        forgotText = findViewById(viewId("pin_code_forgot_text"))

        type = intent.getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN)
        step = when (type) {
            AppLock.ENABLE_PINLOCK -> Step.NEW
            AppLock.CHANGE_PIN -> if (appLock.isPasscodeSet(this)) Step.CURRENT else Step.NEW
            else -> Step.UNLOCK
        }

        pinEntry.filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        pinEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == PIN_LENGTH) submit(s.toString())
            }
        })
        pinEntry.setOnEditorActionListener { _, _, _ ->
            submit(pinEntry.text.toString())
            true
        }
        forgotText.setOnClickListener { showForgotDialog() }

        // While unlocking, Back leaves the app rather than the lock.
        if (type != AppLock.ENABLE_PINLOCK && type != AppLock.CHANGE_PIN) {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    moveTaskToBack(true)
                }
            })
        }

        showStep(null)
    }

    private fun submit(pin: String) {
        if (pin.length != PIN_LENGTH || !pin.all { it.isDigit() }) return
        pinEntry.text.clear()

        when (step) {
            Step.UNLOCK -> {
                attempts++
                if (appLock.checkPasscode(this, pin)) {
                    succeed()
                } else {
                    onPinFailure(attempts)
                    showStep("Wrong PIN. ")
                }
            }
            Step.CURRENT -> {
                attempts++
                if (appLock.checkPasscode(this, pin)) {
                    step = Step.NEW
                    showStep(null)
                } else {
                    onPinFailure(attempts)
                    showStep("Wrong PIN. ")
                }
            }
            Step.NEW -> {
                newPin = pin
                step = Step.CONFIRM
                showStep(null)
            }
            Step.CONFIRM -> {
                attempts++
                if (pin == newPin) {
                    appLock.setPasscode(this, pin)
                    succeed()
                } else {
                    newPin = null
                    step = Step.NEW
                    onPinFailure(attempts)
                    showStep("The PINs did not match. ")
                }
            }
        }
    }

    private fun succeed() {
        appLock.markUnlocked(this)
        onPinSuccess(attempts)
        setResult(RESULT_OK)
        finish()
    }

    private fun showStep(problem: String?) {
        // The prompts are fixed English text here, while Lollipin takes them from string
        // resources.
        val prompt = when (step) {
            Step.UNLOCK -> "Enter your PIN"
            Step.CURRENT -> "Enter your current PIN"
            Step.NEW -> "Enter a new PIN"
            Step.CONFIRM -> "Enter the new PIN again"
        }
        stepText.text = (problem ?: "") + prompt
        forgotText.visibility = if (step == Step.UNLOCK || step == Step.CURRENT) View.VISIBLE else View.GONE
    }

    private fun viewId(name: String): Int = resources.getIdentifier(name, "id", packageName)

    private companion object {
        const val PIN_LENGTH = 4
    }
}
