package br.com.calmevex

/** The styles that the main and image screens cycle through. */
object ColorPalette {
    val backgrounds = arrayOf(R.drawable.bg_blue, R.drawable.bg_green, R.drawable.bg_purple)
    val tints = arrayOf(R.color.tint_orange, R.color.tint_pink, R.color.tint_teal)
    val textSizes = floatArrayOf(22f, 28f, 34f)
    val fonts = arrayOf(R.font.sans, R.font.serif, R.font.mono)
}
