/*
 * Wraps an inflated Button and ProgressBar as one loading-capable button. Styled attributes supply
 * the initial text and the spinner tint. originalButtonText holds the label so setIsLoading can
 * blank the text and restore it later. Click listeners and the enabled state are forwarded to the
 * inner Button.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.prinefen.app.R

class LoadingButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var originalButtonText: CharSequence = ""
    val progressBar: ProgressBar
    val button: Button

    init {
        val loadingButtonView = LayoutInflater.from(context).inflate(R.layout.view_loading_button, this, true)
        progressBar = loadingButtonView.findViewById(R.id.progress)
        button = loadingButtonView.findViewById(R.id.button)

        context.theme.obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0).apply {
            try {
                // A missing text attribute falls back to "Button".
                originalButtonText = getText(0) ?: "Button"
                progressBar.indeterminateTintList = ColorStateList.valueOf(getColor(1,
                    ContextCompat.getColor(context, R.color.tintFaded)))

                button.text = originalButtonText
            } finally {
                recycle()
            }
        }
    }

    /**
     * Clicks are handled by the inner Button, not by this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

    /**
     * The container and the inner Button are both updated, so the Button's own enabled state
     * matches.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    /**
     * This also sets button.text directly, so calling it while loading shows the text with the
     * spinner still visible.
     */
    fun setButtonText(text: String) {
        originalButtonText = text
        button.text = originalButtonText
    }
}
