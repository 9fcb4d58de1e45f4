package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.TitleShort
import kotlin.jvm.internal.Lambda

class RecommendationsIndexedKey(
    private val key: (TitleShort) -> Any,
    private val items: List<TitleShort>
) : Lambda<Any>(1), (Any?) -> Any {
    public final fun invoke(index: Int): Any {
        return key(items[index])
    }

    /**
     * A non-Number argument throws ClassCastException. A fractional number is truncated by toInt
     * before indexing items.
     */
    override fun invoke(p1: Any?): Any {
        return this.invoke((p1 as Number).toInt())
    }
}
