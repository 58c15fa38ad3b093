/*
 * Implemented by result cases that carry the raw OkHttp response.
 */
package com.prinefen.app.data.source

import okhttp3.Response

interface ResponseResult {
    val response: Response
}
