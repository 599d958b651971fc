package br.com.calmevex

/** The view ids that the screens look up, under the names their code reads. */
object ViewIds {
    const val banner = R.id.banner
    const val btn_menu = R.id.btn_menu
    const val btn_edit = R.id.btn_edit
    const val btn_like = R.id.btn_like
    const val fab = R.id.fab
    const val txt_day = R.id.txt_day
    const val txt_author = R.id.txt_author
    const val txt_message = R.id.txt_message
    const val rv = R.id.rv
    const val error = R.id.error
    const val btn_image = R.id.btn_image
    const val btn_copy = R.id.btn_copy
    const val image = R.id.image
    const val btn_background = R.id.btn_background
    const val btn_text_size = R.id.btn_text_size
    const val btn_font = R.id.btn_font
    const val btn_share = R.id.btn_share
}
