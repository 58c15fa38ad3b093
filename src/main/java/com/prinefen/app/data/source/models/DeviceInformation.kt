package com.prinefen.app.data.source.models

import android.os.Build

object DeviceInformation {

    var deviceName: String = ""
        // Avoids repeating the manufacturer when the model name already starts with it
        get() {
            if (field.isNotEmpty()) return field
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return when {
                // The prefix check is case-insensitive, so manufacturer "Google" with model "Pixel
                // 4" gives "Google Pixel 4".
                model.toLowerCase().startsWith(manufacturer.toLowerCase()) -> model
                else -> "$manufacturer $model"
            }
        }
        set(value) {
            field = value
        }
}
