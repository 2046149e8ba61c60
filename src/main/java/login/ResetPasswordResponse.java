package login;

/** The reset-password answer; the screen puts its own message in when the server sends none. */
public class ResetPasswordResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
