/*
 * Immutable wrapper exposing one string text as a public final field.
 */
package com.melrifen.app.event.text;

public class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
