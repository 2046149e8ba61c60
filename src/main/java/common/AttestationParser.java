/*
 * Splits a JWS on its dots and, when there are exactly three parts, decodes the middle one as
 * base64url without padding or wraps. It reads those bytes as UTF-8 JSON to build an
 * AttestationStatement. A null string, another part count, bad base64 or bad JSON all yield a
 * statement over an empty claims object.
 */
package common;

import android.util.Base64;

import com.galridex.reader.utility.AttestationStatement;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the claims of a device attestation result (a JWS: header.payload.signature). */
public final class AttestationParser {
    private AttestationParser() {
    }

    /** An unreadable result gives a statement without integrity. */
    public static AttestationStatement parse(String jws) {
        JSONObject claims = new JSONObject();
        // For example "h.p.s" gives three parts and is decoded, while "h.p" leaves the claims
        // empty.
        String[] parts = jws == null ? new String[0] : jws.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException | JSONException e) {
                claims = new JSONObject();
            }
        }
        return new AttestationStatement(claims);
    }
}
