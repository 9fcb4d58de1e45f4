/*
 * Renders a tappable list card for a TitleShort, with a poster on the left and a column of title,
 * optional meta line and optional extra line on the right. A tap detector sets a pressed flag, a
 * spring animation turns that flag into a scale factor, and a completed tap calls the latest
 * onClick. When both transition scopes are supplied, the poster joins a shared-element transition
 * keyed by the item id; otherwise it is a plain clipped image.
 */
package com.quasano.starter.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quasano.starter.domain.model.TitleShort

/**
 * posterSize is the poster width in dp, and its height follows from the 0.7 aspect ratio, so the
 * default 70 gives a 100 dp tall poster.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun TitleCard(
    item: TitleShort,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    posterSize: Int = 70,
    showMeta: Boolean = true,
    extraLine: String? = null,
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null
) {
    // Remembered across recompositions; it is true only between the press going down and its
    // release or cancellation.
    val pressed = remember { mutableStateOf(false) }
    // The pointerInput block is keyed on Unit and never restarts, so it reads onClick through this
    // state to call the newest lambda passed in.
    val currentOnClick by rememberUpdatedState(onClick)

    // Card shrinks slightly while it is being pressed
    val scale by animateFloatAsState(
        targetValue = if (pressed.value) 0.96f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
        label = "cardScale"
    )

    // A damping ratio of 0.5 is below critical, so the scale overshoots and settles with a slight
    // bounce on press and release.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Scaling in graphicsLayer changes only drawing, not the measured size, so
                // neighbouring cards do not shift while this one shrinks.
                scaleX = scale
                scaleY = scale
            }
            .clip(MaterialTheme.shapes.medium)
            .pointerInput(Unit) {
                // tryAwaitRelease suspends until the pointer lifts or the gesture is cancelled, so
                // pressed resets in both cases, while onTap fires only for a completed tap.
                detectTapGestures(
                    onTap = { currentOnClick() },
                    onPress = {
                        pressed.value = true
                        tryAwaitRelease()
                        pressed.value = false
                    }
                )
            },
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            val posterBase = Modifier
                .width(posterSize.dp)
                .aspectRatio(0.7f)
                .clip(MaterialTheme.shapes.small)
            // The shared element is used only when both scopes are non-null; if either is missing,
            // the poster falls back to the plain modifier.
            val posterModifier = if (sharedTransitionScope != null && animatedVisibilityScope != null) {
                with(sharedTransitionScope) {
                    // The counterpart element on the other side of the transition must use the
                    // same "poster-<id>" key for the poster to animate between them.
                    Modifier.sharedElement(
                        sharedContentState = rememberSharedContentState(key = "poster-${item.id}"),
                        animatedVisibilityScope = animatedVisibilityScope
                    )
                }.then(posterBase)
            } else {
                posterBase
            }

            // A null description marks the poster as decorative, and Crop fills the fixed 0.7 box
            // by trimming any overflow.
            AsyncImage(
                model = item.posterUrl,
                contentDescription = null,
                modifier = posterModifier,
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives this column all the width left after the poster and the 16 dp
            // spacer.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = MaterialTheme.typography.titleMedium.lineHeight * 1.1
                )
                if (showMeta) {
                    // A separator is added only between parts that are present. For example, year
                    // 2020, a blank season and isOngoing true give "2020 • " plus the ongoing
                    // label, while all-absent fields give an empty string, which makes the check
                    // below skip both the spacer and the text.
                    val meta = buildString {
                        if (item.year != null) append(item.year)
                        if (!item.season.isNullOrBlank()) {
                            if (isNotEmpty()) append(" • ")
                            append(item.season)
                        }
                        if (item.isOngoing == true) {
                            if (isNotEmpty()) append(" • ")
                            append("Онгоинг")
                        }
                    }
                    if (meta.isNotBlank()) {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = meta,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                // The smart cast after this non-blank check lets extraLine be passed as a non-null
                // String.
                if (!extraLine.isNullOrBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = extraLine,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
