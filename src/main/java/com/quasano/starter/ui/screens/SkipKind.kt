package com.quasano.starter.ui.screens

/**
 * What kind of chapter a "skip" jumps over.
 */
enum class SkipKind { OPENING, ENDING }
