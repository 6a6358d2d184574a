package math.reflex.genius;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a player does on a screen (reads the shown sum and answer, taps), and the device around it. */
class Taps {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets no app take the Facebook links, and a browser take the web ones. */
	static void withoutFacebookApp() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Whether the suggested answer is the result of the shown "a+b" or "axb". */
	static boolean shownAnswerIsRight(Activity screen) {
		String[] operands = text(screen, R.id.questionTxt).split("[+x]");
		int a = Integer.parseInt(operands[0]);
		int b = Integer.parseInt(operands[1]);
		int result = text(screen, R.id.questionTxt).contains("x") ? a * b : a + b;
		return Integer.parseInt(text(screen, R.id.answerTxt)) == result;
	}

	/** Taps yes or no so that the answer is right or wrong as asked. */
	static void answer(Activity screen, boolean right) {
		tap(screen, shownAnswerIsRight(screen) == right ? R.id.yes : R.id.no);
	}

	/**
	 * Runs the main looper's tasks that fall due within the given time. While a view animates,
	 * each frame moves the clock on, so the animation and what falls due meanwhile run to the end.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Leaves the screen for good and runs what that posts: nothing of the screen may stay queued. */
	static boolean nothingLeftAfterClosing(ActivityController<? extends Activity> screen) {
		screen.pause().stop().destroy();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
	}

	/** Records each text that the view shows from now on, as "text@ms since now". */
	static List<String> watch(Activity screen, int id) {
		List<String> shown = new ArrayList<String>();
		long start = SystemClock.uptimeMillis();
		((TextView) screen.findViewById(id)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence text, int from, int before, int count) {
				shown.add(text + "@" + (SystemClock.uptimeMillis() - start));
			}

			public void afterTextChanged(Editable s) {
			}
		});
		return shown;
	}

	/** When a text that starts with the given one was first shown, in ms since watching began. */
	static long when(List<String> shown, String text) {
		for (String entry : shown) {
			if (entry.startsWith(text)) {
				return Long.parseLong(entry.substring(entry.lastIndexOf('@') + 1));
			}
		}
		throw new AssertionError(text + " never shown in " + shown);
	}
}
