/*
 * A key function that returns null for every item, whatever its value.
 */
package com.quasano.starter.ui.screens

private object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
