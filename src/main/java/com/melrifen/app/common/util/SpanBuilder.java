/*
 * Builds styled text by nesting. pushSpan marks where a span starts, popSpan applies the most
 * recently pushed span from that mark to the current end, and build closes any spans still open.
 * Appending null does nothing. For example, push bold, append "ab", push red, append "cd", then
 * build gives red on 2..4 and bold on 0..4.
 */
package com.melrifen.app.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpanBuilder {
    private final SpannableStringBuilder builder =
            new SpannableStringBuilder();

    private final Deque<SpanMark> spanStack = new ArrayDeque<>();

    public SpanBuilder append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanBuilder append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /**
     * Records the current length as the start. The span is not attached to the text until it is
     * popped.
     */
    public SpanBuilder pushSpan(Object span) {
        spanStack.addLast(new SpanMark(builder.length(), span));
        return this;
    }

    public SpanBuilder popSpan() {
        // Calling this with no open span throws NoSuchElementException from ArrayDeque.
        SpanMark mark = spanStack.removeLast();
        // Inclusive start and exclusive end: text inserted later at the start is styled, text
        // appended at the end is not.
        builder.setSpan(mark.span, mark.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!spanStack.isEmpty()) {
            popSpan();
        }

        // Returns the live builder, not a copy, so appending after build also changes the returned
        // text.
        return builder;
    }

    private static final class SpanMark {
        final Object span;
        final int start;

        public SpanMark(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
