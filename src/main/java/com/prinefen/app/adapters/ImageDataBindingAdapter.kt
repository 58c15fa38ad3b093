/*
 * Lets data-binding layouts set an ImageView's android:src from a drawable resource id.
 */
package com.prinefen.app.adapters

import android.widget.ImageView

import androidx.databinding.BindingAdapter

@BindingAdapter("android:src")
fun setImageViewResource(view: ImageView, resId: Int) {
	view.setImageResource(resId)
}
