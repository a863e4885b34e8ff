/*
 * Returns a fragment's child FragmentManager by reading the field directly, with no attachment
 * check and no state of its own.
 */
package androidx.fragment.app;

/**
 * Lives in the fragment library's package so it can read a fragment's child manager without the
 * "not attached" check of {@link Fragment#getChildFragmentManager()}.
 */
public final class JXSGFragmentHelper {

    private JXSGFragmentHelper() {
    }

    /**
     * The fragment's child FragmentManager as it is, or null for a null fragment. Never creates
     * or attaches anything.
     */
    public static FragmentManager peekChildFragmentManager(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        // The field is returned as it stands, so it may belong to a fragment that was never
        // attached or is already destroyed.
        return fragment.mChildFragmentManager;
    }
}
