/*
 * Private two-value enum, OPENING or ENDING, visible only within this file.
 */
package com.quasano.starter.ui.screens

private enum class EpisodeSkipKind { OPENING, ENDING }
