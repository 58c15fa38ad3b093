/*
 * Inflates the shared empty-state layout into itself and fills the image, title, description and
 * action button from the EmptyView styleable attributes. Any attribute that is not set gets a
 * built-in default. The TypedArray is released in a finally block once all reads are done.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinefen.app.R

class EmptyView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

   val imageView: ImageView
   val titleTextView: TextView
   val descriptionTextView: TextView
   val actionButton: Button

   init {
	  LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)

	  imageView = findViewById<ImageView>(R.id.emptyImage)
	  titleTextView = findViewById(R.id.textViewTitle)
	  descriptionTextView = findViewById(R.id.textViewDescription)
	  actionButton = findViewById(R.id.actionButton)

	  val typedArray = context.theme.obtainStyledAttributes(
		 attrs,
		 R.styleable.EmptyView,
		 0, 0
	 )
	 // Indices into R.styleable.EmptyView
	 try {
		 // Index 3 picks the image, defaulting to ic_no_data. The image is always tinted
		 // backgroundDark, whatever image is set.
		 imageView.setImageResource(typedArray.getResourceId(3, com.prinefen.app.R.drawable.ic_no_data))
		 imageView.setColorFilter(ContextCompat.getColor(context, R.color.backgroundDark))

		 // getText returns null when the attribute is absent, so the elvis operator supplies the
		 // default text.
		 titleTextView.text = typedArray.getText(4) ?: "It's quiet in here."
		 titleTextView.setTextColor(typedArray.getColor(5, ContextCompat.getColor(context, R.color.text)))

		 descriptionTextView.text = typedArray.getText(2)
			?: "There are no records to see. \nTry again later."

		 // The button is GONE, taking no space, unless index 1 is true. Its label comes from index
		 // 0.
		 actionButton.visibility = if (typedArray.getBoolean(1, false)) VISIBLE else GONE
		  actionButton.text = typedArray.getText(0) ?: "Retry"

	 } finally {
		 // Recycling in finally returns the TypedArray even if a view setter throws.
		 typedArray.recycle()
	  }
   }

}
