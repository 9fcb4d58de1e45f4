/*
 * Plain UI-layer holder pairing a genre's numeric id with its name.
 */
package com.quasano.starter.ui.vm

data class GenreUi(val id: Int, val name: String)
