package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.TitleShort
import kotlin.jvm.internal.Lambda

class RecommendationsIndexedContentType(
    private val contentType: (TitleShort) -> Any?,
    private val items: List<TitleShort>
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * index must be within items. The content type comes from the item at that position, not from
     * the index.
     */
    public final fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }

    override fun invoke(p1: Any?): Any? {
        return this.invoke((p1 as Number).toInt())
    }
}
