/*
 * Drives the age quiz screen as a player would: a round of 25 yes-or-no answers on sums, a count
 * of right answers, and a clock that starts on the first answer and stops when the round ends.
 * Time is moved with clockRuns rather than by idling the looper, because the clock's task reposts
 * itself. The Taps helpers read the views and pick yes or no so that each answer is right or wrong
 * as asked. The last tests cover the result text, a new round, the Facebook panel and the share
 * links.
 */
package math.reflex.genius;

import static math.reflex.genius.Taps.answer;
import static math.reflex.genius.Taps.idle;
import static math.reflex.genius.Taps.nextStarted;
import static math.reflex.genius.Taps.nothingLeftAfterClosing;
import static math.reflex.genius.Taps.shown;
import static math.reflex.genius.Taps.shownAnswerIsRight;
import static math.reflex.genius.Taps.tap;
import static math.reflex.genius.Taps.text;
import static math.reflex.genius.Taps.withoutFacebookApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The clock reposts itself with no delay, so once it runs the main looper is never empty: time is
 * moved by the clock and the looper is stepped task by task.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeActivityTest {

	AgeActivity open() throws Exception {
		return Start.open(AgeActivity.class).get();
	}

	/**
	 * Moves the clock first, then runs a fixed 20 tasks. This lets the self-reposting clock catch
	 * up with the new time without waiting for an empty looper.
	 */
	static void clockRuns(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/**
	 * Reads the first minutes:seconds:milliseconds group anywhere in the text, so it works on both
	 * the time view and the result text. For example, 1:02:345 gives 60000 + 2000 + 345 = 62345. A
	 * text with no such group fails the test, with the text as the message.
	 */
	static long shownMillis(String time) {
		Matcher m = Pattern.compile("(\\d+):(\\d\\d):(\\d\\d\\d)").matcher(time);
		assertTrue(time, m.find());
		return Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(m.group(3));
	}

	/** Plays a whole round with the given number of right answers, a second between answers. */
	static void playRound(AgeActivity age, int right) {
		// The first right answers are right and the rest wrong. The clock runs a second after each
		// answer, so about 24 s pass between the first answer and the 25th.
		for (int i = 0; i < 25; i++) {
			answer(age, i < right);
			clockRuns(1000);
		}
	}

	@Test
	public void opensWithSumAndCount() throws Exception {
		AgeActivity age = open();
		assertTrue(text(age, R.id.questionTxt).matches("[1-4]\\+[1-4]"));
		assertTrue(text(age, R.id.answerTxt).matches("\\d+"));
		assertEquals("0/25", text(age, R.id.level));
		assertFalse(shown(age, R.id.GameOver));
	}

	@Test
	public void answersCountAndFirstStartsClock() throws Exception {
		ActivityController<AgeActivity> screen = Start.open(AgeActivity.class);
		AgeActivity age = screen.get();
		// Five seconds pass with no answer and the time view still holds a single space: the clock
		// waits for the first answer.
		clockRuns(5000);
		assertEquals(" ", text(age, R.id.time));
		answer(age, true);
		assertEquals("1/25", text(age, R.id.level));
		// 1.5 s after the first answer, the shown time must be at least 1500 ms and less than half
		// a second above that.
		clockRuns(1500);
		long shown = shownMillis(text(age, R.id.time));
		assertTrue(shown >= 1500 && shown < 2000);
		// A wrong answer leaves the count at 1, but the clock keeps running: 1500 + 1000 ms gives
		// at least 2500.
		answer(age, false);
		assertEquals("1/25", text(age, R.id.level));
		clockRuns(1000);
		assertTrue(shownMillis(text(age, R.id.time)) >= 2500);
		// Once the screen is destroyed, the clock must stop reposting and leave the looper empty.
		assertTrue(nothingLeftAfterClosing(screen));
	}

	/** Right and wrong answers on yes and on no: only a right one counts, and each moves on. */
	@Test
	public void yesAndNoCountOnlyRightAnswers() throws Exception {
		AgeActivity age = open();
		// Keys are "tapped yes / shown answer right", so the four possible keys are the four
		// cases.
		Set<String> cases = new HashSet<String>();
		int counted = 0;
		for (int i = 0; i < 25; i++) {
			boolean shownRight = shownAnswerIsRight(age);
			// Each of the four cases is tapped as soon as it shows up; then yes and no alternate.
			boolean yes = !cases.contains("true/" + shownRight) || (cases.contains("false/" + shownRight) && i % 2 == 0);
			tap(age, yes ? R.id.yes : R.id.no);
			cases.add(yes + "/" + shownRight);
			if (yes == shownRight) {
				counted++;
			}
			// The 25th answer ends the round, so the count view is checked only for the first 24
			// answers.
			if (i < 24) {
				assertEquals(counted + "/25", text(age, R.id.level));
			}
		}
		// The result line ends in a line break, so a count of 2 cannot pass as a prefix of 20.
		assertTrue(text(age, R.id.GameOver).contains("Correct Answers: " + counted + "\n"));
		// This needs each kind of shown answer, right and wrong, to come up at least twice: once
		// for yes and once for no.
		assertEquals(4, cases.size());
	}

	/** After 25 answers: the age from the score and the shown time; the clock stops. */
	@Test
	public void roundEndsWithAgeFromScoreAndTime() throws Exception {
		AgeActivity age = open();
		playRound(age, 20);
		String result = text(age, R.id.GameOver);
		long millis = shownMillis(result);
		assertTrue(result, millis >= 24000 && millis < 30000);
		// The age is 3 times the right answers plus 0.00225 times the milliseconds, cut to an int
		// and then divided by 5 in integer arithmetic. At 25000 ms: 60 + 56.25 = 116.25, and 116 /
		// 5 = 23.
		int years = (int) (20 * 3 + .00075 * millis * 3) / 5;
		assertTrue(result, result.startsWith("By looking at your\n"));
		// The result repeats the time view's text, so both show the same stop time.
		assertTrue(result, result.endsWith("You are: " + years + " Years old\nCorrect Answers: 20\nTime: "
				+ text(age, R.id.time)));
		assertTrue(shown(age, R.id.go));
		assertTrue(shown(age, R.id.fbshare));
		assertFalse(shown(age, R.id.yes));

		String time = text(age, R.id.time);
		// Five more seconds leave the time view unchanged: the clock stops when the round ends.
		clockRuns(5000);
		assertEquals(time, text(age, R.id.time));
	}

	@Test
	public void goStartsNewRound() throws Exception {
		AgeActivity age = open();
		playRound(age, 25);
		// go resets the count and brings back yes on the same screen, without reopening it.
		tap(age, R.id.go);
		assertEquals("0/25", text(age, R.id.level));
		assertTrue(shown(age, R.id.yes));
		assertFalse(shown(age, R.id.GameOver));
		answer(age, true);
		assertEquals("1/25", text(age, R.id.level));
	}

	@Test
	public void timeAndXOpenAndCloseFacebookPanel() throws Exception {
		AgeActivity age = open();
		// The panel is shown by a posted task, so the looper runs once before it is checked.
		tap(age, R.id.time);
		idle(0);
		assertTrue(text(age, R.id.facebookText).startsWith("JOIN OUR FACEBOOK"));
		assertTrue(shown(age, R.id.facebookText));
		assertTrue(shown(age, R.id.x));
		// performClick returns false when a view has no click listener, so fb does nothing on this
		// screen.
		assertFalse(age.findViewById(R.id.fb).performClick());
		tap(age, R.id.x);
		idle(0);
		assertFalse(shown(age, R.id.facebookText));
		assertFalse(shown(age, R.id.fb));
	}

	@Test
	public void fbshareSharesThroughFacebookAppOrWebSharer() throws Exception {
		AgeActivity age = open();
		playRound(age, 25);
		// With the Facebook app present, the share goes straight to its package with the store
		// link as text.
		tap(age, R.id.fbshare);
		Intent share = nextStarted();
		assertEquals("com.facebook.katana", share.getComponent().getPackageName());
		assertEquals("https://play.google.com/store/apps/details?id=math.reflex.genius",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Without that app, the second tap falls back to a web sharer link carrying the same store
		// link, which the browser added by withoutFacebookApp can take. nextStarted returns this
		// later intent because the first one was already taken.
		withoutFacebookApp();
		tap(age, R.id.fbshare);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u="
				+ "https://play.google.com/store/apps/details?id=math.reflex.genius",
				nextStarted().getDataString());
	}
}
