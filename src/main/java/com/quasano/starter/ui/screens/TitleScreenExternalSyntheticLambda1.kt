/*
 * Keeps fourteen values given at construction, passing them unchanged to titleScreenLambda on each
 * call. When invoked as a two-argument function, it passes those values in declared order,
 * followed by its two call arguments. Those two arguments are cast to Composer and Int.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import com.quasano.starter.domain.model.UserCollectionType

// Captures the arguments of a title screen composable and forwards them together with the composer.
class TitleScreenExternalSyntheticLambda1(
    public val firstText: String,
    public val secondText: String,
    public val thirdText: String?,
    public val firstNumber: Int?,
    public val fourthText: String?,
    public val flag: Boolean,
    public val secondNumber: Int?,
    public val items: List<*>,
    public val collectionType: UserCollectionType?,
    public val sharedTransitionScope: SharedTransitionScope,
    public val animatedVisibilityScope: AnimatedVisibilityScope,
    public val changed: Int,
    public val changed1: Int,
    public val defaults: Int
) : (Any?, Any?) -> Any? {
    /**
     * Both parameters are typed Any? only to fit the function type; the casts below fix what they
     * must be.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A p1 that is not a Composer, or a p2 that is not an Int (null included), makes the casts
        // throw before titleScreenLambda runs.
        return titleScreenLambda(
            this.firstText,
            this.secondText,
            this.thirdText,
            this.firstNumber,
            this.fourthText,
            this.flag,
            this.secondNumber,
            this.items,
            this.collectionType,
            this.sharedTransitionScope,
            this.animatedVisibilityScope,
            this.changed,
            this.changed1,
            this.defaults,
            p1 as Composer,
            p2 as Int,
        )
    }
}
