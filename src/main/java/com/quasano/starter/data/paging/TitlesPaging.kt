package com.quasano.starter.data.paging

// Upper bound for the page size requested when listing releases.
internal const val MAX_LIMIT = 15
