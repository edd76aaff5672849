/*
 * Follows a fresh install from the splash through the six tutorial pages to the main menu, which
 * starts with a total of 0.
 */
package com.galrozo.kuisfamilyseratus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesFromSplashThroughTutorialToMenu() {
        AppHost.registerSounds();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity tutorial = AppHost.next(splash);
        assertTrue(tutorial instanceof TutorialActivity);
        // Six clicks pass all six pages; the one on the last page finishes the tutorial and starts
        // the menu.
        for (int page = 0; page < 6; page++) ((TutorialActivity) tutorial).clickNext(null);
        Activity menu = AppHost.next(tutorial);
        assertTrue(menu instanceof MainMenu);
        assertEquals("0", ((TextView) menu.findViewById(R.id.total_scores)).getText().toString());
        AppHost.finishBackgroundWork();
    }
}
