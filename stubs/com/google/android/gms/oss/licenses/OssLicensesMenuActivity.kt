// Stand-in for Play services' OssLicensesMenuActivity: a plain screen listing the open-source libraries the app is built with.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Open source licences"

        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = TextView(this).apply {
            text = LIBRARIES.joinToString("\n")
            setPadding(padding, padding, padding, padding)
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    private companion object {
        /**
         * A fixed, hand-written list with no licence texts, while the Play services screen lists
         * the licence data generated at build time and opens each one's text.
         */
        val LIBRARIES = listOf(
            "AndroidX (AppCompat, Core, Fragment, Lifecycle, Preference, RecyclerView, ConstraintLayout, Data Binding)",
            "Material Components for Android",
            "Firebase Messaging",
            "Google Play services Auth",
            "Glide",
            "Timber",
            "ThreeTenABP and ThreeTen Backport",
            "Retrofit",
            "OkHttp",
            "Moshi",
            "Pusher Java Client",
            "Mixpanel Android",
            "Speed Dial"
        )
    }
}
