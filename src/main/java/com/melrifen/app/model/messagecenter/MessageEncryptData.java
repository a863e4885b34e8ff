/*
 * Read-only holder for a single secret string.
 */
package com.melrifen.app.model.messagecenter;

public class MessageEncryptData {
    private String secret;

    public String getSecret() {
        return secret;
    }
}
