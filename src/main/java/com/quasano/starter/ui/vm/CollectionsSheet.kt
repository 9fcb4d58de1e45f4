/*
 * Tags four filter sheets, matching the four reference lists CollectionsVm loads on demand.
 */
package com.quasano.starter.ui.vm

enum class CollectionsSheet { Genres, Types, Years, Sorting }
