/*
 * Renders the release description as a single lazy list item by passing it to DescriptionSection.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quasano.starter.domain.model.Release

internal class TitleDescriptionItem(
    private val release: Release
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        DescriptionSection(release.description)
    }
}
