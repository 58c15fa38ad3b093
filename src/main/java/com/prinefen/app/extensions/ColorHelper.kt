/*
 * Builds a list of grey shades spread evenly between two channel values, and can lift one RGB
 * channel by a fixed amount to tint every shade.
 */
package com.prinefen.app.extensions

import android.graphics.Color
import kotlin.math.min

class ColorHelper {
    companion object{
        fun generateShadePalette(
            numberOfColours: Int,
            minRange: Float = 0.0f,
            maxRange: Float = 255.0f,
            channelToShift: ColorChannel? = null,
            shift: Float = 25f): List<Int>{

            // The step is the range divided by the count, rounded to a whole number: 4 colours
            // over 0–255 gives 63.75, so 64.
            val step = Math.round(Math.round((maxRange - minRange) / numberOfColours).toDouble()).toFloat()

            // Adding half a step puts each shade in the middle of its band, giving 32, 96, 160 and
            // 224 in that example.
            val offset = minRange + Math.round(step / 2.0)

            val colors = mutableListOf<Int>()

            for(i in 0 until numberOfColours){
                val value = (offset + (step * i))

                // The shifted channel is capped at 255, and the other channels keep the plain
                // shade value.
                val r = if(channelToShift == ColorChannel.R) min(value + shift, 255f) else value
                val g = if(channelToShift == ColorChannel.G) min(value + shift, 255f) else value
                val b = if(channelToShift == ColorChannel.B) min(value + shift, 255f) else value

                val color = Color.rgb(r.toInt(), g.toInt(), b.toInt())

                colors.add(color)
            }
            return colors
        }
    }
}
