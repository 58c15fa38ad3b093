/*
 * Shows a single onboarding page. newInstance puts the image resource and text into the arguments.
 * onCreate reads them into fields, and onActivityCreated binds them into the inflated layout, with
 * Glide loading the image. This order means the fields are set before they are used.
 */
package com.prinefen.app.ui.loginOnboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate

class OnboardingFragment : Fragment() {
    /**
     * Stays at -1 until onCreate reads the arguments.
     */
    private var onboardingImageRes: Int = -1
    private lateinit var onboardingText: String

    //region Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            onboardingImageRes = it.getInt(ARG_ONBOARDING_IMAGE_RESOURCE)
            // The fragment must be created through newInstance. Without the text argument, this
            // non-null assertion throws. Without any arguments, onboardingText is never set, and
            // onActivityCreated throws.
            onboardingText = it.getString(ARG_ONBOARDING_TEXT)!!
            view
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container, nothing is inflated and null is returned.
        return container?.inflate(R.layout.fragment_login_onboarding)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so `view!!` depends on that call having returned a view.
        Glide.with(this)
                .load(onboardingImageRes)
                .into(view!!.findViewById<ImageView>(R.id.onboardingImageView))
        view!!.findViewById<TextView>(R.id.onboardingTextView).text = onboardingText
    }
    //endregion

    companion object {
        const val ARG_ONBOARDING_IMAGE_RESOURCE = "prinefen-onboarding-image-resource"
        const val ARG_ONBOARDING_TEXT = "prinefen-onboarding-text"

        /**
         * Uses the same keys that onCreate reads back.
         */
        fun newInstance(imageRes: Int, text: String): OnboardingFragment {
            val args = Bundle()
            args.putInt(ARG_ONBOARDING_IMAGE_RESOURCE, imageRes)
            args.putString(ARG_ONBOARDING_TEXT, text)

            val fragment = OnboardingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
