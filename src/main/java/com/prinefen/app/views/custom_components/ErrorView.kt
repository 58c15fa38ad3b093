/*
 * Builds an error state from the same layout and attributes as EmptyView. The title and
 * description are fixed text, the default image is an untinted error avatar, and the title uses
 * the warning colour unless index 5 sets another.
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

class ErrorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

   val imageView: ImageView
   val titleTextView: TextView
   val descriptionTextView: TextView
   val actionButton: Button


   init {
	  LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)

	  imageView = findViewById(R.id.emptyImage)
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
		 imageView.setImageResource(typedArray.getResourceId(3,
			R.drawable.ic_error_purple_avatar))
		 imageView.colorFilter = null
		 // These sizes are in pixels and are set after inflation, so they override whatever size
		 // the layout gave the image.
		 imageView.layoutParams.height = 500
		 imageView.layoutParams.width = 500

		 // Unlike EmptyView, the title and description ignore the styleable text attributes.
		 titleTextView.text = "Error"
		 titleTextView.setTextColor(typedArray.getColor(5, ContextCompat.getColor(context, R.color.warning_color)))

		 descriptionTextView.text = "Error Description"

		 // The button follows the same rules as in EmptyView: hidden unless index 1 is true, with
		 // its label from index 0 or "Retry".
		 actionButton.visibility = if (typedArray.getBoolean(1, false)) VISIBLE else GONE
		 actionButton.text = typedArray.getText(0) ?:  "Retry"
	 } finally {
		 typedArray.recycle()
	  }
   }

}
