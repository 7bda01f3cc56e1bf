/*
 * Prints the main screen's five lines for the hotspot from installHotspot, asserting nothing, so
 * the rendered state shows in test output.
 */
package me.dradera.whs.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivityTest.installHotspot();
        System.out.print(MainActivityTest.screen(Robolectric.setupActivity(MainActivity.class)));
    }
}
