/*
 * Draws one recommendation card for the item at a given index of a list fixed at construction. The
 * card is a 110 dp wide column with a poster above and the title below. The poster loads from
 * posterUrl through Coil's AsyncImage. A tap hands a string identifier of the title to the
 * onOpenTitle callback.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quasano.starter.domain.model.TitleShort

class RecommendationsItemContent(
    private val items: List<TitleShort>,
    private val onOpenTitle: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, itemIndex: Int) {
        // itemIndex must lie within items; an index outside it makes the lookup throw before
        // anything is drawn.
        val ts = items[itemIndex]
        // Clipping before clickable keeps the press ripple inside the same 8 dp rounded corners as
        // the card.
        Column(
            modifier = Modifier
                .width(110.dp)
                .clip(RoundedCornerShape(8.dp))
                // Opens the title by its alias, falling back to its id.
                .clickable { onOpenTitle(ts.alias ?: ts.id) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The poster fills the card width at a fixed 160 dp height. Crop scales it to cover
            // that box and cuts off the overflow. The background colour shows until the image is
            // drawn.
            AsyncImage(
                model = ts.posterUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(6.dp))
            // A long title wraps to at most two lines and then ends in an ellipsis.
            Text(
                text = ts.title,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 2.dp),
            )
        }
    }
}
