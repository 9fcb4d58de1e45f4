package com.quasano.starter.ui.screens

// Default content type for the genre list: every item reports none.
object GenresSheetNoContentType : (Any?) -> Nothing? {

    /**
     * Every genre row gets the same null type, so all rows reuse one another.
     */
    override fun invoke(item: Any?): Nothing? = null
}
