/*
 * The contract Analytics calls with an event name and metadata.
 */
package com.prinefen.app.models

import java.util.HashMap

interface AnalyticsEngine {
    fun sendAnalyticsEvent(name: String, metadata: HashMap<String, String>)
}
