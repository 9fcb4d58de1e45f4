package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SeasonOptionUi
import kotlin.jvm.internal.Lambda

class SeasonsIndexedKey(
    private val key: (SeasonOptionUi) -> Any,
    private val items: List<SeasonOptionUi>
) : Lambda<Any>(1), (Any?) -> Any {
    public final fun invoke(index: Int): Any {
        return key(items[index])
    }

    /**
     * The argument is cast to Number, and anything else throws ClassCastException before the
     * lookup.
     */
    override fun invoke(p1: Any?): Any {
        return this.invoke((p1 as Number).toInt())
    }
}
