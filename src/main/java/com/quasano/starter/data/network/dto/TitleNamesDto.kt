/*
 * Holds ru and en names; each missing key decodes as null.
 */
package com.quasano.starter.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TitleNamesDto(val ru: String? = null, val en: String? = null)
