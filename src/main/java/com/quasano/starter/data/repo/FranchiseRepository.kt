/*
 * Wraps the franchise API calls as suspend functions: a random batch, one franchise's detail by
 * id, and the franchises containing a given release.
 */
package com.quasano.starter.data.repo

import com.quasano.starter.data.network.QuasaNoApi
import com.quasano.starter.data.network.dto.franchise.FranchiseDetailDto
import com.quasano.starter.data.network.dto.franchise.FranchiseDto

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FranchiseRepository @Inject constructor(
    private val api: QuasaNoApi
) {

    /**
     * Both list calls send exclude set to franchise_releases; detail sends no extra options.
     */
    suspend fun random(limit: Int = 10): List<FranchiseDto> =
        api.getFranchisesRandom(limit = limit, params = mapOf("exclude" to "franchise_releases"))

    suspend fun detail(franchiseId: String): FranchiseDetailDto =
        api.getFranchise(franchiseId)

    suspend fun byRelease(releaseId: Long): List<FranchiseDto> =
        api.getFranchisesByRelease(releaseId, mapOf("exclude" to "franchise_releases"))
}
