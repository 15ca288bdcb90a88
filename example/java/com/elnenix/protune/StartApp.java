/*
 * Drives the app from the splash screen through the tuner, tools, guitar and mine screens, and
 * records each one. start() silences the app's printing, prepares the server property, the
 * microphone permission and the tone, then clicks through the screens. After each step, show()
 * idles the main looper, gathers the visible texts through collect(), renders the decor view to a
 * PNG and writes the texts to report.
 */
package com.elnenix.protune;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import standin.StandInServer;

/**
 * Starts the app as the README says: Robolectric plays the phone (the user taps, picks the guitar,
 * the microphone hears a 110 Hz tone), the stand-in server plays the app's server, and every screen reached is
 * printed (its visible texts) and saved as target/start/<screen>.png, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {
    /**
     * Captured when the test object is created, before start() swaps System.out, so the report
     * still reaches the console.
     */
    private final PrintStream report = System.out;

    @Test
    public void start() throws Exception {
        // A stream whose write discards every byte; both standard streams point here for the rest
        // of the run.
        PrintStream silent = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        });
        System.setOut(silent); // the app's own logging
        System.setErr(silent);
        // Runs before any screen loads Constant, which fixes its addresses from protune.server
        // once, at class load; the next line prints that property.
        StandInServer.shared();
        report.println("server: " + System.getProperty("protune.server"));
        // Granted before any activity exists, since the microphone can't be recorded without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Tone.play(110);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("1-splash", splash);
        splash.findViewById(R.id.activity_splash_agree).performClick();

        // The intent that the agree click started is replayed here, because Robolectric records a
        // started intent rather than launching it; setup() takes the activity through create,
        // start and resume and makes it visible.
        Activity main = Robolectric.buildActivity(SecondActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The wait ends once the view carries a content description; DashboardView sets its own in
        // setSelectValue, to "?" or to a note with its octave.
        Wait.until(() -> main.findViewById(R.id.activity_main_dashboard).getContentDescription() != null);
        show("2-tuner", main);
        main.findViewById(R.id.activity_second_tool_all).performClick();
        show("3-tools", main);
        main.findViewById(R.id.activity_setting_type).performClick();
        ListView instruments = Screens.popup()
                .getContentView().findViewById(R.id.pop_window_list);
        // Index 2 is the list's third row.
        shadowOf(instruments).performItemClick(2); // 吉他
        main.findViewById(R.id.activity_second_tuner_all).performClick();
        show("4-guitar", main);
        main.findViewById(R.id.activity_second_mine_all).performClick();
        show("5-mine", main);
    }

    /**
     * Idling first runs posted work, such as Tuner's posts from the audio thread, and any pending
     * layout before texts and pixels are read. On the configured 360x740 dp xhdpi screen, at 2 px
     * per dp, the picture is 720x1480 px.
     */
    private void show(String name, Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        report.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The result is ignored: an existing directory is fine, and one that can't be made shows
        // up as the stream's exception below.
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Walks the tree depth first in child order, adding one line per non-empty TextView, its
     * subclasses included; a view that isn't shown or has no visible area is skipped along with
     * all its children. Line breaks become " / " so each text stays on one report line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
