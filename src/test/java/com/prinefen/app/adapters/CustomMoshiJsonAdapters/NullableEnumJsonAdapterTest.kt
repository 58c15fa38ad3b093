/*
 * Tests the enum adapter both with and without an unknown-name fallback. Both adapters read the
 * snake_case JSON names and null. Only the fallback adapter maps an unlisted name to UNKNOWN; the
 * plain one throws.
 */
package com.prinefen.app.adapters.CustomMoshiJsonAdapters

import com.prinefen.app.data.source.models.LegacyBankFeedSyncUnsupportedReason
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NullableEnumJsonAdapterTest {

    private val plain = NullableEnumJsonAdapter.create(LegacyBankFeedSyncUnsupportedReason::class.java)
    /**
     * The fallback adapter is derived from plain, so both tests share the same name mapping.
     */
    private val withFallback = plain.withUnknownFallback(LegacyBankFeedSyncUnsupportedReason.UNKNOWN)

    @Test
    fun readsJsonNamesAndNullAndFallsBackOnUnknownNames() {
        assertEquals(LegacyBankFeedSyncUnsupportedReason.MFA_INDICATED, withFallback.fromJson("\"mfa_indicated\""))
        assertNull(withFallback.fromJson("null"))
        assertEquals(LegacyBankFeedSyncUnsupportedReason.UNKNOWN, withFallback.fromJson("\"captcha_required\""))
        // Writing uses the same snake_case name that reading accepts.
        assertEquals("\"manual_sync_only\"", withFallback.toJson(LegacyBankFeedSyncUnsupportedReason.MANUAL_SYNC_ONLY))
        assertEquals("null", withFallback.toJson(null))
    }

    @Test(expected = JsonDataException::class)
    fun withoutAFallbackAnUnknownNameFails() {
        // The same unlisted name that fell back above must throw here.
        plain.fromJson("\"captcha_required\"")
    }
}
