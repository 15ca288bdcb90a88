package androidx.fragment.app;

/**
 * Stand-in: androidx is not served here, so this hands on to the Support Library 28 class of the
 * same API under its old name.
 */
public class Fragment extends android.support.v4.app.Fragment {
}
