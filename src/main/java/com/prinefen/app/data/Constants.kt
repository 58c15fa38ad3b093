package com.prinefen.app.data

object Constants {

    object Storage {
        /**
         * The private preferences file holding the session's token and user.
         */
        const val STORAGE = "prinefen_session"
    }
}
