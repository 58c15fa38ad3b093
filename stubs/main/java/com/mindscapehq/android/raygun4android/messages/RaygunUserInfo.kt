// Stand-in for Raygun's RaygunUserInfo: the user that crash reports are sent for.
package main.java.com.mindscapehq.android.raygun4android.messages

class RaygunUserInfo {
    var identifier: String? = null
    var fullName: String? = null
    var email: String? = null
    var isAnonymous: Boolean = true
}
