package app.common;

/** The membership plan a logged-out user picked; checkout opens for it once they have logged in. */
public final class PendingMembership {
    private static String membershipId;

    private PendingMembership() {
    }

    public static String getMembershipId() {
        return membershipId;
    }

    public static void setMembershipId(String id) {
        membershipId = id;
    }
}
