/*
 * Checks which screen the app's launcher entry opens. On a first launch, NewWelcomeActivity shows
 * a guide whose start button is hidden on the first two pages and shown on the third. That button
 * leads to MainActivity with its three tabs. After startApp, a later launch of the same activity
 * finishes at once and starts MainActivity without showing the guide.
 */
package com.solmevan.client;

import android.content.Intent;
import android.view.View;

import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.NewWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide on the first launch, straight to the main screen later. */
public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsGuideWhoseLastPageOpensMain() {
        // The launch intent comes from the package manager, so the test builds the activity that
        // the manifest's launcher entry actually names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(NewWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        NewWelcomeActivity welcome = Robolectric.buildActivity(NewWelcomeActivity.class, launch).setup().get();
        View start = welcome.findViewById(R.id.start_but);
        ViewFlow pages = (ViewFlow) welcome.findViewById(R.id.viewflow);
        // The first page may hide the button as GONE or INVISIBLE; the second page must use GONE.
        assertEquals(View.GONE == start.getVisibility() || View.INVISIBLE == start.getVisibility(), true);
        pages.setSelection(1);
        assertEquals(View.GONE, start.getVisibility());
        pages.setSelection(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Tapping start must finish the guide and open MainActivity with its home, me and more
        // tabs and the mainFragment.
        start.performClick();
        assertTrue(welcome.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertNotNull(main.findViewById(R.id.tab_home_page_home));
        assertNotNull(main.findViewById(R.id.tab_me_home));
        assertNotNull(main.findViewById(R.id.tab_more_home));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("mainFragment"));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // startApp runs first, so the launch below is not the first one.
        startApp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        NewWelcomeActivity welcome = Robolectric.buildActivity(NewWelcomeActivity.class, launch).setup().get();
        assertTrue(welcome.isFinishing());
        // A null start_but shows that the guide layout was never set before finishing.
        assertNull(welcome.findViewById(R.id.start_but));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
