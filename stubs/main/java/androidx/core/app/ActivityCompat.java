package androidx.core.app;

/**
 * Stand-in: androidx is not served here, so this hands on to the Support Library 28 class of the
 * same API under its old name (requestPermissions is inherited from it).
 */
public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
