/*
 * Checks the endless mode of the quiz screen. Each right answer adds to a score and restarts a
 * short countdown; a wrong answer or the countdown running out ends the run, and the score is
 * compared with BestScore, which a new record replaces. The Bonus preference, saved by the
 * Facebook page button, lengthens the countdown. Preferences are written before the screen opens,
 * and timings are read from texts recorded with watch.
 */
package math.reflex.genius;

import static math.reflex.genius.Taps.answer;
import static math.reflex.genius.Taps.idle;
import static math.reflex.genius.Taps.nextStarted;
import static math.reflex.genius.Taps.nothingLeftAfterClosing;
import static math.reflex.genius.Taps.prefs;
import static math.reflex.genius.Taps.shown;
import static math.reflex.genius.Taps.tap;
import static math.reflex.genius.Taps.text;
import static math.reflex.genius.Taps.watch;
import static math.reflex.genius.Taps.when;
import static math.reflex.genius.Taps.withoutFacebookApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	/**
	 * The three colours a run may paint the background with; the tests require only that it is one
	 * of them, not which one.
	 */
	static final int[] COLORS = { 0xff2c3e50, 0xff512729, 0xff4e2a58 };

	PlayActivity open() throws Exception {
		return Start.open(PlayActivity.class).get();
	}

	static void assertBackgroundIsAColour(PlayActivity play) {
		// The background is read as a ColorDrawable, so a background of any other kind fails with
		// a ClassCastException.
		int colour = ((ColorDrawable) play.findViewById(R.id.lay).getBackground()).getColor();
		assertTrue(Arrays.stream(COLORS).anyMatch(c -> c == colour));
	}

	@Test
	public void opensOnLevelZero() throws Exception {
		PlayActivity play = open();
		assertTrue(text(play, R.id.questionTxt).matches("[1-4]\\+[1-4]"));
		assertTrue(text(play, R.id.answerTxt).matches("\\d+"));
		assertEquals("0", text(play, R.id.level));
		// The time view holds "!" until the first right answer starts a countdown.
		assertEquals("!", text(play, R.id.time));
		assertBackgroundIsAColour(play);
		assertFalse(shown(play, R.id.GameOver));
	}

	@Test
	public void rightAnswerMovesOnAndStartsCountdown() throws Exception {
		PlayActivity play = open();
		List<String> time = watch(play, R.id.time);
		answer(play, true);
		assertEquals("1", text(play, R.id.level));
		assertTrue(text(play, R.id.questionTxt).matches("[1-4]\\+[1-4]"));
		// After idle(0) the countdown has run: "1" shows at once and "0" about a second later.
		idle(0);
		assertTrue(when(time, "1") < 50);
		assertTrue(Math.abs(when(time, "0") - 1000) < 100);
	}

	@Test
	public void wrongAnswerEndsRunBelowBest() throws Exception {
		prefs().edit().putInt("BestScore", 5).commit();
		PlayActivity play = open();
		answer(play, false);
		assertEquals("Game Over\nNew: 0\nBest: 5", text(play, R.id.GameOver));
		assertTrue(shown(play, R.id.go));
		assertTrue(shown(play, R.id.fbshare));
		assertFalse(play.findViewById(R.id.yes).isShown());
		// Once the run has ended, answers are ignored: the question and the result stay as they
		// were.
		String question = text(play, R.id.questionTxt);
		answer(play, true);
		assertEquals(question, text(play, R.id.questionTxt));
		assertEquals("Game Over\nNew: 0\nBest: 5", text(play, R.id.GameOver));
	}

	@Test
	public void recordIsSavedAndKeptAfterReopening() throws Exception {
		// A best of 1 is beaten by a score of 2, which gives the record text and is saved at once.
		prefs().edit().putInt("BestScore", 1).commit();
		PlayActivity play = open();
		answer(play, true);
		answer(play, true);
		answer(play, false);
		assertEquals("NEW RECORD!\nBest New Score: 2", text(play, R.id.GameOver));
		assertTrue(shown(play, R.id.go));
		assertEquals(2, prefs().getInt("BestScore", 0));
		answer(play, true);
		assertTrue(shown(play, R.id.GameOver));

		// A screen opened again on the same preferences reads the saved best of 2.
		PlayActivity again = open();
		answer(again, false);
		assertEquals("Game Over\nNew: 0\nBest: 2", text(again, R.id.GameOver));
	}

	/** A record set by the countdown running out also ends the run. */
	@Test
	public void recordByTimeOutEndsRun() throws Exception {
		// With no BestScore stored, a score of 1 already sets a record when the countdown runs
		// out.
		PlayActivity play = open();
		answer(play, true);
		idle(0);
		assertEquals("NEW RECORD!\nBest New Score: 1", text(play, R.id.GameOver));
		answer(play, true);
		assertTrue(shown(play, R.id.GameOver));
	}

	/** The countdown running out ends the run after 1.6 s, and after 2.1 s with the Bonus. */
	@Test
	public void countdownRunningOutEndsRun() throws Exception {
		// The same run is played without and with Bonus. A BestScore of 5 keeps a score of 1 from
		// being a record, so the plain result text shows.
		for (boolean bonus : new boolean[] { false, true }) {
			prefs().edit().putBoolean("Bonus", bonus).putInt("BestScore", 5).commit();
			PlayActivity play = open();
			List<String> gameOver = watch(play, R.id.GameOver);
			answer(play, true);
			idle(0);
			long length = bonus ? 2100 : 1600;
			// The run ends within 50 ms after 1600 ms without Bonus, or after 2100 ms with it.
			assertTrue(when(gameOver, "Game Over\nNew: 1\nBest: 5") >= length);
			assertTrue(when(gameOver, "Game Over") < length + 50);
			assertTrue(shown(play, R.id.go));
			assertFalse(play.findViewById(R.id.no).isShown());
		}
	}

	@Test
	public void goStartsNewRun() throws Exception {
		PlayActivity play = open();
		answer(play, true);
		answer(play, false);
		// go restarts the run at 0 on the same screen, and the background is again one of COLORS.
		tap(play, R.id.go);
		assertEquals("0", text(play, R.id.level));
		assertFalse(shown(play, R.id.GameOver));
		assertTrue(play.findViewById(R.id.yes).isShown());
		assertBackgroundIsAColour(play);
		answer(play, true);
		assertEquals("1", text(play, R.id.level));
	}

	/** go shows a loaded interstitial only once 100 s have passed, and once a period. */
	@Test
	public void adRule() throws Exception {
		ActivityController<PlayActivity> screen = Start.open(PlayActivity.class);
		PlayActivity play = screen.get();
		// The first go comes before 100 s have passed, so no interstitial is shown.
		answer(play, false);
		tap(play, R.id.go);
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		idle(100000);
		answer(play, false);
		tap(play, R.id.go);
		// After idle(100000) the next go shows one interstitial; the go straight after it shows
		// none, so the count stays at 1.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		answer(play, false);
		tap(play, R.id.go);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertTrue(nothingLeftAfterClosing(screen));
	}

	@Test
	public void timeAndXOpenAndCloseFacebookPanel() throws Exception {
		PlayActivity play = open();
		tap(play, R.id.time);
		// The panel appears only after its posted task runs, so fb is still hidden right after the
		// tap.
		assertFalse(shown(play, R.id.fb));
		idle(0);
		assertTrue(text(play, R.id.facebookText).startsWith("JOIN OUR FACEBOOK"));
		assertTrue(shown(play, R.id.facebookText));
		assertTrue(shown(play, R.id.fb));
		assertTrue(shown(play, R.id.x));
		tap(play, R.id.x);
		assertFalse(shown(play, R.id.facebookText));
		assertFalse(shown(play, R.id.x));
		// A tap on time shows the panel again after idle(0), and a second tap hides it, so time
		// toggles fb.
		tap(play, R.id.time);
		idle(0);
		assertTrue(shown(play, R.id.fb));
		tap(play, R.id.time);
		assertFalse(shown(play, R.id.fb));
	}

	@Test
	public void fbSavesBonusOpensPageAndClosesPanel() throws Exception {
		prefs().edit().putInt("BestScore", 5).commit();
		PlayActivity play = open();
		tap(play, R.id.time);
		idle(0);
		tap(play, R.id.fb);
		// A tap on fb saves Bonus, asks to open the page in the Facebook app and hides the panel.
		assertTrue(prefs().getBoolean("Bonus", false));
		assertEquals("fb://page/100000000000001", nextStarted().getDataString());
		assertFalse(shown(play, R.id.fb));
		assertFalse(shown(play, R.id.facebookText));

		PlayActivity again = open();
		List<String> gameOver = watch(again, R.id.GameOver);
		answer(again, true);
		idle(0);
		// The saved Bonus carries over to a newly opened screen, where the countdown runs at least
		// 2100 ms.
		assertTrue(when(gameOver, "Game Over") >= 2100);
	}

	@Test
	public void fbOpensWebPageWithoutFacebookApp() throws Exception {
		withoutFacebookApp();
		PlayActivity play = open();
		tap(play, R.id.time);
		idle(0);
		tap(play, R.id.fb);
		// Without the Facebook app, the same page opens as a web link.
		assertEquals("http://www.facebook.com/pages/Sample-Page/100000000000001", nextStarted().getDataString());
	}

	@Test
	public void fbshareSharesThroughFacebookAppOrWebSharer() throws Exception {
		prefs().edit().putInt("BestScore", 5).commit();
		PlayActivity play = open();
		answer(play, false);
		tap(play, R.id.fbshare);
		Intent share = nextStarted();
		assertEquals("com.facebook.katana", share.getComponent().getPackageName());
		// The share is a send intent addressed to the Facebook app's package, carrying the store
		// link.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=math.reflex.genius",
				share.getStringExtra(Intent.EXTRA_TEXT));

		withoutFacebookApp();
		// Without that app, the share falls back to the web sharer link with the store link as its
		// u parameter.
		tap(play, R.id.fbshare);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u="
				+ "https://play.google.com/store/apps/details?id=math.reflex.genius", nextStarted().getDataString());
	}
}
