/*
 * Reads two claims from parsed attestation JSON once, at construction, and exposes them read-only.
 */
package com.galridex.reader.utility;

import org.json.JSONObject;

/** The claims of a device attestation that the splash checks. */
public class AttestationStatement {
    private final boolean basicIntegrity;
    private final String apkPackageName;

    public AttestationStatement(JSONObject claims) {
        // A missing claim counts as no basic integrity.
        basicIntegrity = claims.optBoolean("basicIntegrity", false);
        // The null fallback makes an absent package name come back as null.
        apkPackageName = claims.optString("apkPackageName", null);
    }

    public boolean hasBasicIntegrity() {
        return basicIntegrity;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }
}
