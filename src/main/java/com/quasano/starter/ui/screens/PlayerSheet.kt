/*
 * Declares the two PlayerSheet values, Series and AudioSubs, visible only within the module.
 */
package com.quasano.starter.ui.screens

internal enum class PlayerSheet { Series, AudioSubs }
