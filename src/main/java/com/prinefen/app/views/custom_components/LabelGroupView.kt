/*
 * Shows string labels as toggleable LabelView chips inside an inflated FlowLayout and tracks which
 * ones are selected. Two lists are kept: labels holds every label, and labelsActive holds the
 * selected ones. Assigning labelsActive runs applyFilter, which rebuilds every chip through
 * updateLayout using currentFilter. A chip click calls activateLabels or deactivateLabels, which
 * replace labelsActive, so each tap discards and recreates all chip views. flowLayout must be set
 * in init before any public method runs.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.nex3z.flowlayout.FlowLayout
import com.prinefen.app.R
import timber.log.Timber

class LabelGroupView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    var labelTextSize: Int = 0
    lateinit var labelTextColor: ColorStateList
    var borderSize: Int = 0
    lateinit var borderColor: ColorStateList
    lateinit var labelBackgroundColor: ColorStateList
    var labelPaddingVertical: Float = 0f
    var labelPaddingHorizontal: Float = 0f
    var labelSpacing: Float = 0f

    /**
     * refreshLabels stores the caller's list object here, so a later appendLabels adds into that
     * same list.
     */
    private var labels = ArrayList<String>()
    private var currentFilter: String? = null
    /**
     * The initializer bypasses this setter, so nothing renders before flowLayout is set in init.
     * Every later assignment rebuilds all views from the labels list with the current filter applied.
     */
    private var labelsActive = ArrayList<String>()
        set(value) {
            field = value
            applyFilter(currentFilter)
        }

    private lateinit var flowLayout: FlowLayout

    /**
     * The conversion truncates, so a padding of 10.6px becomes 10.
     */
    private val paddingVertical: Int
        get() = labelPaddingVertical.toInt()

    private val paddingHorizontal: Int
        get() = labelPaddingHorizontal.toInt()

    /**
     * Returns the current list object. Activate and deactivate swap in a new list, so a held
     * reference does not see later selections.
     */
    val selectedLabels: ArrayList<String>
        get() = labelsActive

    init {
        // Indices are positions within R.styleable.LabelGroupView and must follow its attribute
        // order. The spacing default 8f is returned as pixels, unscaled; padding defaults are in dp.
        context.theme.obtainStyledAttributes(attrs, R.styleable.LabelGroupView, 0, 0).apply {
            try {
                labelTextSize = getInteger(7, 14)
                labelTextColor = getColorStateList(6)
                    ?: ColorStateList.valueOf(ContextCompat.getColor(context, R.color.manatee))
                borderSize = getInteger(2, 1)
                borderColor = getColorStateList(1)
                    ?: ColorStateList.valueOf(ContextCompat.getColor(context, R.color.manatee))
                labelBackgroundColor = getColorStateList(0)
                    ?: ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                labelPaddingVertical = getDimension(4, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics))
                labelPaddingHorizontal = getDimension(3, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics))
                labelSpacing = getDimension(5, 8f)
            } finally {
                recycle()
            }
        }

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            inflate(R.layout.label_group_view, this@LabelGroupView, true)
        }

        // The inflated label_group_view layout must have the FlowLayout as its first child, or
        // this cast throws.
        flowLayout = getChildAt(0) as FlowLayout
        val spacingInt: Int = labelSpacing.toInt()
        val spacingFloat: Float = labelSpacing.toFloat()

        // Child spacing takes whole pixels, so 8.9px becomes 8. Row spacing keeps the fraction.
        flowLayout.setChildSpacing(spacingInt)
        flowLayout.setRowSpacing(spacingFloat)
    }

    /**
     * Rebuilds from the new list without applying currentFilter. Selection state is kept, so
     * labels already in labelsActive show as active.
     */
    fun refreshLabels(newLabels: ArrayList<String>) {
        labels = newLabels
        updateLayout(newLabels)
    }

    fun appendLabels(newLabels: ArrayList<String>) {
        Timber.d("Current Labels: $labels")
        Timber.d("AppendNewLabels: $newLabels")
        // The appended labels also become active. The final rebuild shows every label and ignores
        // currentFilter.
        labels.addAll(newLabels)
        activateLabels(newLabels)

        Timber.d("Updated Labels: $labels")
        updateLayout(labels)
    }

    fun removeAll(){
        labels = ArrayList()
        // This assignment already rebuilds from the now empty list, so the next call only clears
        // an empty layout again.
        labelsActive = ArrayList()
        updateLayout(labels)
    }

    fun refreshActiveLabels(newActiveLabels: ArrayList<String>) {
        labelsActive = newActiveLabels
    }

    fun activateLabels(newActiveLabels: ArrayList<String>) {
        // plus keeps duplicates, so activating "a" when ["a"] is active gives ["a","a"].
        val activeLabels = labelsActive.plus(newActiveLabels)
        labelsActive = ArrayList(activeLabels)
    }

    fun deactivateLabels(disabledLabels: ArrayList<String>) {
        // minus drops every occurrence, so ["a","a","b"] minus ["a"] gives ["b"].
        labelsActive = ArrayList(labelsActive.minus(disabledLabels))
    }

    fun applyFilter(filterText: String?) {
        currentFilter = filterText
        filterText?.let { query ->
            val filteredLabels = labels.filter { it.contains(query, ignoreCase = true) }
            updateLayout(ArrayList(filteredLabels))
        } ?: updateLayout(labels)
    }

    private fun updateLayout(displayLabels: ArrayList<String>) {
        flowLayout.removeAllViews()

        Timber.d("UpdateLayout: $displayLabels")
        displayLabels.forEach {
            LabelView(context).apply {
                labelText = it
                // Duplicated labels each show as active if the text appears in labelsActive.
                active = labelsActive.contains(it)
                // Padding is read on each rebuild, so changed values apply on the next
                // rebuild.
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                listener = object : LabelView.LabelViewListener {
                    override fun onLabelClick(label: String, enabled: Boolean) {
                        val labelList = ArrayList<String>().apply {
                            add(label)
                        }
                        if (enabled) {
                            // These calls replace labelsActive, and that triggers a full rebuild,
                            // so the clicked view is removed right after its own toggle.
                            activateLabels(labelList)
                            Timber.d("selectedLabels, enabled $label: ${labelsActive.toString()}")
                        } else {
                            deactivateLabels(labelList)
                            Timber.d("selectedLabels, disabled $label: ${labelsActive.toString()}")
                        }
                    }
                }
                flowLayout.addView(this)
            }
        }
    }
}
