/*
 * Three theme choices with a string round trip between stringValue and getFromString.
 */
package com.prinefen.app.extensions

sealed class Theme {
    object System: Theme()
    object Light: Theme()
    object Dark: Theme()

    fun stringValue(): String {
        return when (this) {
            is System -> "System"
            is Light -> "Light"
            is Dark -> "Dark"
        }
    }

    companion object {
        /**
         * Null or any unrecognised string, including "System", yields System.
         */
        fun getFromString(jsonString: String?): Theme {
            return when (jsonString) {
                "Light" -> Light
                "Dark" -> Dark
                else -> System
            }
        }
    }
}
