/*
 * Wraps a full-size EmptyView on a foreground-coloured background and shows one of nine completion
 * images, picked at random, with EmptyView's tint removed.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import java.util.Random

class DoneView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

   /**
    * Built with the same attrs, so its title, description and button come from this view's XML
    * attributes.
    */
   val emptyView: EmptyView = EmptyView(context, attrs)

   init {
	  emptyView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
	  this.addView(emptyView)
	  emptyView.visibility = VISIBLE
	  this.setBackgroundColor(ContextCompat.getColor(context, R.color.foreground))
	  // Clears the tint that EmptyView sets, so the completion images keep their own colours.
	  emptyView.imageView.colorFilter = null
	  changeDoneImage()
   }

   fun changeDoneImage (){
	  // nextInt(9) gives 0 to 8, exactly the indices of the nine-entry array below. Adding an
	  // image means changing both. A repeat call may pick the same image.
	  val random = Random().nextInt(9)
	  val imageArray = intArrayOf( R.drawable.ic_complete_bills_spot_image,  R.drawable.ic_complete_burger_spot_image,
		 R.drawable.ic_complete_car_spot_image, R.drawable.ic_complete_coffee_spot_image, R.drawable.ic_complete_gift_spot_image, R.drawable.ic_complete_gym_spot_image,
		 R.drawable.ic_complete_health_spot_image, R.drawable.ic_complete_house_spot_image,
		 R.drawable.ic_complete_school_spot_image)

	  emptyView.imageView.setImageResource(imageArray[random])
   }

}
