/*
 * Holds the fields of the login, OTP and email-OTP verification answers. Every property is a
 * nullable var that defaults to null, so a value the answer leaves out reads as null.
 */
package login

/** The login answer (a String body parsed by the login screens). */
data class LoginModel(
    var success: Boolean? = null,
    var email: String? = null,
    var firstName: String? = null,
    var orc: String? = null,
    var token: String? = null,
    var userId: String? = null,
    var sessionToken: String? = null,
    var organisationId: String? = null,
    var microToken: String? = null,
    var communityToken: String? = null,
    var otpId: String? = null,
    var otpToken: String? = null
)

/**
 * Answer to an OTP request; success, message, otp and verified may each be null on their own.
 */
data class OtpResponse(
    var success: Boolean? = null,
    var message: String? = null,
    var otp: String? = null,
    var verified: Boolean? = null
)

/**
 * Answer to an email OTP check, carrying the same session, micro and community tokens as
 * LoginModel, with the name held as userName.
 */
data class VerifyEmailOtpResponse(
    var success: Boolean? = null,
    var userName: String? = null,
    var userId: String? = null,
    var sessionToken: String? = null,
    var microToken: String? = null,
    var communityToken: String? = null
)
