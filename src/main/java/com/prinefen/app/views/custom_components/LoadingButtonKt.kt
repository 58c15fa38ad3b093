/*
 * A data binding adapter for isLoading. It swaps the button text for the spinner and back, and
 * INVISIBLE keeps the spinner's layout space.
 */
@file:JvmName("LoadingButtonKt")

package com.prinefen.app.views.custom_components

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("isLoading")
fun LoadingButton.setIsLoading(isLoading: Boolean) {
    if (isLoading) {
        button.text = ""
        progressBar.visibility = View.VISIBLE
    } else {
        button.text = originalButtonText
        progressBar.visibility = View.INVISIBLE
    }
}
