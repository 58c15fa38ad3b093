/*
 * Tints a menu item's icon with a colour resource and leaves items without an icon unchanged.
 */
package com.prinefen.app.models

import android.content.Context
import android.view.MenuItem

import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat

object Utils {

    fun tintMenuIcon(context: Context, item: MenuItem,
                     @ColorRes color: Int){
        val currentIcon = item.icon ?: return

        // Wrapping gives a drawable that DrawableCompat can tint.
        val wrapped = DrawableCompat.wrap(currentIcon)

        DrawableCompat.setTint(wrapped, context.resources.getColor(color))
        item.setIcon(wrapped)
    }
}
