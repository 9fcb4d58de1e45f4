package com.quasano.starter.ui.player

// Content type lookup: every item gets a null content type.
class NullItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, though the result is always null.
        items[index]
        return null
    }
}
