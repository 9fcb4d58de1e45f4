package com.quasano.starter.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, so all seasons share one content type.
 */
object SeasonsNullContentType : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
