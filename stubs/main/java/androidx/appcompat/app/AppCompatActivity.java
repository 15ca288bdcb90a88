package androidx.appcompat.app;

/**
 * Stand-in: androidx is not served here, so this hands on to the Support Library 28 class of the
 * same API under its old name.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
