/*
 * Chooses the favorite glyph for a top bar. While a favorite change is busy it shows a 20dp
 * spinner with a 2dp stroke, whatever isFavorite is. Otherwise it shows a filled heart tinted
 * primary or an outlined heart tinted onSurface. The icon has no content description, so
 * accessibility labeling falls to the enclosing control.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun TitleTopBarFavoriteIcon(isFavoriteBusy: Boolean, isFavorite: Boolean) {
    if (isFavoriteBusy) {
        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    } else {
        val icon = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder
        val tint =
            if (isFavorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        Icon(icon, contentDescription = null, tint = tint)
    }
}
