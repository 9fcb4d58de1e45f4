package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SeasonOptionUi
import kotlin.jvm.internal.Lambda

class SeasonsIndexedContentType(
    private val contentType: (SeasonOptionUi) -> Any?,
    private val items: List<SeasonOptionUi>
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items. Otherwise it returns
     * contentType of that season option.
     */
    public final fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }

    override fun invoke(p1: Any?): Any? {
        return this.invoke((p1 as Number).toInt())
    }
}
