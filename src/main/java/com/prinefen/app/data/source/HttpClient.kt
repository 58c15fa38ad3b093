/*
 * Holds a single PrineFenRemoteDataSource, created when the object is first accessed.
 */
package com.prinefen.app.data.source

import com.prinefen.app.data.source.api.PrineFenRemoteDataSource

object HttpClient {
    val client = PrineFenRemoteDataSource()
}
