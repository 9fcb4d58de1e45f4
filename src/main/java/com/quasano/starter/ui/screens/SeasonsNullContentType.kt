/*
 * Content type function that returns null for any item it is given.
 */
package com.quasano.starter.ui.screens

object SeasonsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
