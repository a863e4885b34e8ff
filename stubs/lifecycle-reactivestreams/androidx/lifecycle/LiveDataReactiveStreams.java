// SKELETON
package androidx.lifecycle;

public final class LiveDataReactiveStreams { }
