/*
 * Names one RGB channel so that generateShadePalette can lift only that channel.
 */
package com.prinefen.app.extensions

enum class ColorChannel {
    R,
    G,
    B
}
