/*
 * Implemented by result cases that carry a throwable describing the failure.
 */
package com.prinefen.app.data.source

interface ErrorResult {
    val exception: Throwable
}
