package model

/** The user as user/getById answers it (the fields the login screens read). */
data class UserModel(
    var token: String? = null,
    var name: String? = null
)
