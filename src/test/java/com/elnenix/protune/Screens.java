/*
 * Static helpers the screen tests share: find a fragment of SecondActivity by its class, read a
 * TextView's text by id, and fetch the popup window or toast text shown last.
 */
package com.elnenix.protune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small lookups the screen tests share. */
public class Screens {

    /**
     * Returns the first fragment that is an instance of the given class. If there is none, the
     * test fails with an AssertionError that names that class.
     */
    public static <T extends Fragment> T fragment(SecondActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the latest toast (ToastUtil's toasts carry it in their view). */
    public static String toast() {
        // A toast built with a custom TextView is read from that view. Any other toast falls back
        // to the text Robolectric recorded for it.
        if (ShadowToast.getLatestToast().getView() instanceof TextView) {
            return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
