/*
 * Applies a Theme to the whole app by mapping it to an AppCompatDelegate night mode.
 */
package com.prinefen.app.extensions

import androidx.appcompat.app.AppCompatDelegate

class ThemeSwitcher {
    companion object {
        fun setTheme(theme: Theme) {
            if (theme is Theme.Light) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (theme is Theme.Dark) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                // System is the only subtype left, so it follows the device's night setting.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }
}
