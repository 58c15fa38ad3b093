/*
 * Shows one label as a tappable chip built on a non-focusable EditText. A tap flips active, which
 * recolors the chip through updateViews, then reports the text and its new state to listener.
 * Setting active from code only recolors and does not notify listener. The initializer value false
 * skips the setter, so no colors are applied until active is first assigned.
 */
package com.prinefen.app.views.custom_components

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.prinefen.app.R

/**
 * With only a Context constructor, this view is created in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class LabelView (context: Context) : EditText(context) {
    interface LabelViewListener {
        fun onLabelClick(label: String, enabled: Boolean)
    }

    var listener: LabelViewListener? = null

    var labelText: String
        get() = text.toString()
        set(value) {
            setText(value)
        }
    var active = false
        set(value) {
            field = value
            updateViews()
        }


    init {
        //Label instance settings
        setFocusable(false)
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        setClickable(true)
        setSingleLine(true)
        layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )

        setOnClickListener {
            //Make label active/inactive
            active = !active
            //Inform listener that Label has changed
            listener?.onLabelClick(labelText, active)
        }
    }

    private fun updateViews() {
        setBackgroundColor(
            if (active) ContextCompat.getColor(
                context,
                R.color.purpleLight
            )
            else ContextCompat.getColor(context, R.color.ghostWhite)
        )
        setTextColor(
            if (active) ContextCompat.getColor(
                context,
                R.color.white
            )
            else ContextCompat.getColor(context, R.color.manatee)
        )
    }

}
