package com.fenromex.xporience.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.fenromex.xporience.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 log in, J14 first load, J15 my events, J17 the event's menu grid. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginLoadsTheEventsAndAnEventShowsItsMenuGrid() {
		HomeActivity home = AppFlow.login("visitor@example.com", "secret1");
		assertTrue(AppFlow.texts(home.getWindow().getDecorView()).contains("World Trade Conference"));
		GridView grid = AppFlow.openEvent(home, "World Trade Conference");
		assertNotNull(grid);
		assertTrue(AppFlow.texts(grid).contains("Agenda"));
	}
}
