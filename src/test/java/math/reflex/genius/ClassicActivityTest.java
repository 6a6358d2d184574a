/*
 * Checks the level mode of the quiz screen. Each level has an intro card with level, lives, goal
 * and time; a countdown fails the level at zero, and wrong answers cost lives. Reaching the goal
 * saves the next level to the ClassicLevel preference. Levels are chosen by writing that
 * preference before the screen opens, and taps, timings and view texts go through the Taps
 * helpers.
 */
package math.reflex.genius;

import static math.reflex.genius.Taps.answer;
import static math.reflex.genius.Taps.idle;
import static math.reflex.genius.Taps.nothingLeftAfterClosing;
import static math.reflex.genius.Taps.prefs;
import static math.reflex.genius.Taps.shown;
import static math.reflex.genius.Taps.tap;
import static math.reflex.genius.Taps.text;
import static math.reflex.genius.Taps.watch;
import static math.reflex.genius.Taps.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClassicActivityTest {

	/**
	 * A saved level of 0 writes nothing, so the screen opens on whatever is already stored;
	 * goalReachedSavesNextLevelAndShowsItsIntro relies on this.
	 */
	ClassicActivity open(int savedLevel) throws Exception {
		if (savedLevel > 0) {
			prefs().edit().putInt("ClassicLevel", savedLevel).commit();
		}
		return Start.open(ClassicActivity.class).get();
	}

	/**
	 * rel1, rel2 and rel3 hold lives, goal and time in seconds. isShown also needs every parent to
	 * be visible, while shown checks only the view's own visibility.
	 */
	static void assertIntroCard(ClassicActivity classic, int level, String lives, String goal, String time) {
		assertEquals("LEVEL: " + level + "\nYOUR GOAL IS", text(classic, R.id.introMessage));
		assertEquals(lives, text(classic, R.id.rel1));
		assertEquals(goal, text(classic, R.id.rel2));
		assertEquals(time, text(classic, R.id.rel3));
		assertTrue(classic.findViewById(R.id.rel1).isShown());
		assertTrue(shown(classic, R.id.go2));
		assertFalse(classic.findViewById(R.id.yes).isShown());
	}

	@Test
	public void opensOnIntroCardAndIgnoresAnswers() throws Exception {
		ClassicActivity classic = open(0);
		assertIntroCard(classic, 1, "1", "3", "5");
		// Before go2, yes and no change nothing and the level view stays empty.
		tap(classic, R.id.yes);
		tap(classic, R.id.no);
		assertIntroCard(classic, 1, "1", "3", "5");
		assertFalse(shown(classic, R.id.GameOver));
		assertEquals("", text(classic, R.id.level));
	}

	@Test
	public void go2StartsLevelWithCountdown() throws Exception {
		ClassicActivity classic = open(0);
		List<String> time = watch(classic, R.id.time);
		tap(classic, R.id.go2);
		assertTrue(text(classic, R.id.questionTxt).matches("[1-4]\\+[1-4]"));
		assertEquals("Level: 1\n0/3\nLives: 1", text(classic, R.id.level));
		assertTrue(classic.findViewById(R.id.yes).isShown());
		assertFalse(classic.findViewById(R.id.rel1).isShown());
		// The countdown is posted, so it runs here: "4" shows at once and "0" about 4 s later, for
		// a level time of 5. Failure at 5 s is checked in timeOutFailsLevel.
		idle(0);
		assertTrue(when(time, "4") < 50);
		assertTrue(Math.abs(when(time, "0") - 4000) < 100);
	}

	/** Goal, time, lives and operator at a level of each band, from the saved level. */
	@Test
	public void levelBands() throws Exception {
		// Each row holds the saved level, lives, goal, time and the operator of the questions.
		// Level 51 starts the multiplication band again at 1 life, goal 3 and 5 s, and level 101
		// goes back to addition.
		Object[][] bands = { { 1, "1", "3", "5", "+" }, { 30, "2", "11", "16", "+" }, { 45, "2", "9", "13", "+" },
				{ 51, "1", "3", "5", "x" }, { 80, "2", "11", "18", "x" }, { 100, "2", "10", "14", "x" },
				{ 101, "1", "10", "19", "+" } };
		for (Object[] band : bands) {
			ClassicActivity classic = open((Integer) band[0]);
			assertIntroCard(classic, (Integer) band[0], (String) band[1], (String) band[2], (String) band[3]);
			tap(classic, R.id.go2);
			// The operator goes into a regex character class, so [+] and [x] match it literally.
			assertTrue(text(classic, R.id.questionTxt).matches("\\d+[" + band[4] + "]\\d+"));
		}
	}

	/** With both operators a right answer counts, and a wrong one costs a life and asks again. */
	@Test
	public void rightAnswerCountsWrongOneCostsLife() throws Exception {
		// Levels 30 and 80 both have 2 lives and goal 11, so the same texts hold for addition and
		// for multiplication.
		for (int level : new int[] { 30, 80 }) {
			ClassicActivity classic = open(level);
			tap(classic, R.id.go2);
			answer(classic, true);
			assertEquals("Level: " + level + "\n1/11\nLives: 2", text(classic, R.id.level));
			answer(classic, false);
			// The wrong answer took a life but kept the count and put up a new answer to judge.
			assertEquals("Level: " + level + "\n1/11\nLives: 1", text(classic, R.id.level));
			assertTrue(classic.findViewById(R.id.yes).isShown());
			assertTrue(text(classic, R.id.answerTxt).matches("\\d+"));
			answer(classic, true);
			assertEquals("Level: " + level + "\n2/11\nLives: 1", text(classic, R.id.level));
		}
	}

	@Test
	public void goalReachedSavesNextLevelAndShowsItsIntro() throws Exception {
		ClassicActivity classic = open(0);
		tap(classic, R.id.go2);
		for (int i = 0; i < 3; i++) {
			answer(classic, true);
		}
		assertTrue(shown(classic, R.id.correct));
		assertTrue(shown(classic, R.id.levelcomplete));
		assertFalse(classic.findViewById(R.id.yes).isShown());
		// The next level is saved as soon as the goal is reached, before its intro card appears.
		assertEquals(2, prefs().getInt("ClassicLevel", 0));
		// The completion views stay for at least 1300 ms and are gone by 1350 ms, when the level 2
		// card is up.
		idle(1300);
		assertTrue(shown(classic, R.id.levelcomplete));
		idle(50);
		assertFalse(shown(classic, R.id.correct));
		assertFalse(shown(classic, R.id.levelcomplete));
		assertIntroCard(classic, 2, "1", "4", "7");
		assertFalse(shown(classic, R.id.GameOver));

		// Reopening without writing a level shows level 2, read from the saved preference.
		assertIntroCard(open(0), 2, "1", "4", "7");
	}

	@Test
	public void lastLifeLostFailsLevelAndGoShowsItAgain() throws Exception {
		ActivityController<ClassicActivity> screen = Start.open(ClassicActivity.class);
		ClassicActivity classic = screen.get();
		// 100 s pass first so that the interstitial on go is allowed. One wrong answer at 1 life
		// then fails level 1.
		idle(100000);
		tap(classic, R.id.go2);
		answer(classic, false);
		assertEquals("Level Failed\nTry Again!", text(classic, R.id.GameOver));
		assertTrue(shown(classic, R.id.go));
		assertFalse(classic.findViewById(R.id.no).isShown());
		tap(classic, R.id.go);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		// A failed level returns to its own intro card, not the next level's.
		assertIntroCard(classic, 1, "1", "3", "5");
		assertFalse(shown(classic, R.id.GameOver));
		assertTrue(nothingLeftAfterClosing(screen));
	}

	@Test
	public void timeOutFailsLevel() throws Exception {
		ClassicActivity classic = open(0);
		List<String> gameOver = watch(classic, R.id.GameOver);
		tap(classic, R.id.go2);
		idle(0);
		// when takes the first text that starts with the prefix, so these two assertions place the
		// failure text within 50 ms after the 5 s run out.
		assertTrue(when(gameOver, "Level Failed\nTry Again!") >= 5000);
		assertTrue(when(gameOver, "Level Failed") < 5050);
		assertTrue(shown(classic, R.id.go));
		assertFalse(classic.findViewById(R.id.yes).isShown());
	}
}
