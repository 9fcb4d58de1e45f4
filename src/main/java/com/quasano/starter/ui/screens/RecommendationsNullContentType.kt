/*
 * Content type function that returns null for every item, whatever its value.
 */
package com.quasano.starter.ui.screens

object RecommendationsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
