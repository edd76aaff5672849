package com.galrozo.kuisfamilyseratus;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as a user would on its host (Robolectric) and prints each screen
 * until the main menu shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.registerSounds();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // The loop ends only when a MainMenu is reached; a chain of screens that never opens it
        // keeps this test running.
        while (!(screen instanceof MainMenu)) {
            if (screen instanceof TutorialActivity) {
                // The user presses "Lanjut" through the tutorial's pages.
                ((TutorialActivity) screen).clickNext(null);
                // Each press turns a page without leaving the tutorial; the next screen is asked
                // for only once the tutorial is finishing.
                if (!screen.isFinishing()) continue;
            }
            screen = AppHost.next(screen);
            print(screen);
        }
        // Work the screens left running is finished before the test ends.
        AppHost.finishBackgroundWork();
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + AppHost.visibleTexts(screen));
    }
}
