package com.quasano.starter.ui.screens

// Default content type for the sorting list: every item reports none.
object SortingSheetNoContentType : (Any?) -> Nothing? {

    /**
     * Every sorting row gets the same null type, so all rows reuse one another.
     */
    override fun invoke(item: Any?): Nothing? = null
}
