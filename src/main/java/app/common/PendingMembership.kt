package app.common

/** The membership a user picked before logging in; home opens its checkout once, after login. */
object PendingMembership {
    private var membershipId: String? = null

    @JvmStatic
    fun getMembershipId(): String? = membershipId

    @JvmStatic
    fun setMembershipId(id: String?) {
        membershipId = id
    }
}
