package com.quasano.starter.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Returns null for any item, giving every item the same content type.
 */
object RecommendationsNullContentType : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
