package com.prinefen.app.models

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Always use #RRGGBB format, strip alpha channel if necessary
 */
class ColourAdapter {
	@ToJson
	fun toJson(@HexColor rgb: Int): String {
		// Masking drops alpha, e.g. 0xFF336699 is written as "#336699".
		return String.format("#%06x", rgb and 0xFFFFFF)
	}

	@FromJson
	@HexColor
	fun fromJson(rgb: String): Int {
		return Color.parseColor(rgb)
	}
}
