/*
 * Starts every activity the manifest lists for the launcher, as Start does. It checks that each
 * has the question and result views, a banner AdView on every screen but AgeActivity, and one
 * analytics start and stop report.
 */
package math.reflex.genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Each launcher entry opens its screen, with its views, banner and analytics reports. */
	@Test
	public void eachLauncherEntryOpensItsScreen() throws Exception {
		// A TreeSet sorts the names, so the check below does not depend on the order of the
		// launcher entries.
		Set<String> opened = new TreeSet<String>();
		List<String> reports = new ArrayList<String>();
		for (ResolveInfo entry : Start.launcherEntries()) {
			ActivityController<? extends Activity> controller = Start.open(entry);
			Activity screen = controller.get();
			opened.add(screen.getLocalClassName());
			assertTrue(screen.findViewById(R.id.questionTxt) != null);
			assertTrue(screen.findViewById(R.id.GameOver) != null);
			if (!(screen instanceof AgeActivity)) {
				assertTrue(((ViewGroup) screen.findViewById(R.id.admob2)).getChildAt(0) instanceof AdView);
			}
			// Pausing and stopping is expected to add the stop report after the start report from
			// setup, screen by screen in launcher order. GoogleAnalytics writes both under its own
			// log tag.
			controller.pause().stop();
			reports.add("start " + screen.getLocalClassName());
			reports.add("stop " + screen.getLocalClassName());
		}
		assertEquals("[AgeActivity, ClassicActivity, PlayActivity]", opened.toString());
		assertEquals(reports, ShadowLog.getLogsForTag("GoogleAnalytics").stream().map(log -> log.msg).toList());
	}
}
