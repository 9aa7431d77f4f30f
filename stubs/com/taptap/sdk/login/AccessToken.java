/*
 * Lacks TapTap's tokenType, macAlgorithm and scopes.
 */
package com.taptap.sdk.login;

/** Stand-in for TapTap's access token. */
public class AccessToken {
    private final String kid;
    private final String macKey;

    AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
