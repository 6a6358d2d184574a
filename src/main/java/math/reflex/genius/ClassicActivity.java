/*
 * Runs a timed true-or-false arithmetic game: each level shows a sum or product with a suggested
 * answer, and the player taps yes or no before a countdown ends. WelcomeLevel derives the level's
 * goal, seconds and lives from CurrentLevel and shows an intro panel. go2 starts play through
 * GenerateLevel, which starts the countdown and draws each question, and yes and no score each
 * reply through isCorrect. Reaching the goal saves the next level to shared preferences and, after
 * a short effect, returns to WelcomeLevel; losing every life or running out of time calls
 * GameOver, and go retries the same level. The shared Playing flag makes the reply handlers and
 * the timer ignore events outside active play, while banner, interstitial and analytics code run
 * alongside the game.
 */
package math.reflex.genius;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Random;

public class ClassicActivity extends Activity {
	private static final String PROPERTY_ID = "UA-00000000-0";

	private LinearLayout li;
	private LinearLayout li2;
	private RelativeLayout rela;
	private Button TimeText;
	private TextView LevelText;
	private TextView Question;
	private TextView GameOver;
	private TextView FacebookText;
	private TextView Suggested_Answer;
	private boolean OpenEnvelope = false;
	private boolean Bonus = false;
	/**
	 * True only while a question awaits an answer; yes, no and the timer's onFinish do nothing
	 * while it is false, so taps during the intro, the level-complete effect or the game-over
	 * screen never count.
	 */
	private boolean Playing = true;
	/**
	 * Chooses addition when true and multiplication when false, both for the question text and for
	 * isCorrect.
	 */
	private boolean PlusOperator = true;
	/**
	 * Sets the operand spread: GenerateLevel draws each operand from 1 to Range / 2 + 4, so Range
	 * 0 gives 1 to 4 and Range 12 gives 1 to 10.
	 */
	private int Range = 1;
	/**
	 * Seconds allowed for the level; createCountDownTimer and scaleOut both multiply it by 1000.
	 */
	private int Time = 1;
	private Button go;
	private Button go2;
	/**
	 * Intro panel labels for lives, goal and seconds, in that index order, filled at the end of
	 * WelcomeLevel.
	 */
	public Button rel[] = new Button[3];
	public TextView IntroMessage;
	public TextView IntroLives;
	public TextView IntroCorrect;
	public TextView IntroTime;
	int firstOperand;
	int secondOperand;
	/**
	 * real_ans is the true result, fake_ans a nearby wrong value, and shown_answer whichever of
	 * the two was put on screen.
	 */
	int real_ans;
	int fake_ans;
	int shown_answer;
	/**
	 * Right replies in the current level, reset by WelcomeLevel; the level is won when it equals
	 * Goal.
	 */
	int Correct = 0;
	int Goal = 0;
	int Lives = 1;
	/**
	 * Persisted under the ClassicLevel preference key, so progress survives restarts.
	 */
	int CurrentLevel;
	/**
	 * Remaining countdown in milliseconds, refreshed on every tick.
	 */
	long countdownPeriod;
	CountDownTimer mCountDownTimer;
	private AdView adView;
	private AdRequest adRequest;
	private LinearLayout admob;
	// The following is used for the mobile advertisement
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitial;
	// Analytics
	private Tracker tracker;

	public ImageView correct;
	public TextView levelcomplete;

	/**
	 * Set by the AdTimer runnable and cleared once an interstitial is shown, so tryAd shows at
	 * most one interstitial per timer period.
	 */
	private boolean ShowAd = false;
	int BestScore = 0;
	/**
	 * Background colours for the level intro; several entries repeat the same value.
	 */
	int[] colors = { 0xFF2C3E50, 0xFF512729, 0xFF4E2A58, 0xFF2C3E50, 0xFF2C3E50,
			0xFF2C3E50 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/FRAHV.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/AGENCYB.TTF");

		// declare widgets
		rela = findViewById(R.id.rela);
		li = findViewById(R.id.lay);
		li2 = findViewById(R.id.linearLayout1);
		rel[0] = findViewById(R.id.rel1);
		rel[1] = findViewById(R.id.rel2);
		rel[2] = findViewById(R.id.rel3);
		IntroLives = findViewById(R.id.tel1);
		IntroCorrect = findViewById(R.id.tel2);
		IntroTime = findViewById(R.id.tel3);
		IntroMessage = findViewById(R.id.introMessage);
		levelcomplete = findViewById(R.id.levelcomplete);
		LevelText = findViewById(R.id.level);
		FacebookText = findViewById(R.id.facebookText);
		correct = findViewById(R.id.correct);
		go = findViewById(R.id.go);
		go2 = findViewById(R.id.go2);
		TimeText = findViewById(R.id.time);
		Question = findViewById(R.id.questionTxt);
		Suggested_Answer = findViewById(R.id.answerTxt);
		GameOver = findViewById(R.id.GameOver);

		// set fonts

		rel[0].setTypeface(tf2);
		rel[1].setTypeface(tf2);
		rel[2].setTypeface(tf2);
		IntroLives.setTypeface(tf2);
		IntroCorrect.setTypeface(tf2);
		IntroTime.setTypeface(tf2);
		IntroMessage.setTypeface(tf2);
		levelcomplete.setTypeface(tf2);
		LevelText.setTypeface(tf);
		TimeText.setTypeface(tf);
		Question.setTypeface(tf);
		Suggested_Answer.setTypeface(tf);
		GameOver.setTypeface(tf);
		FacebookText.setTypeface(tf);

		// set the level to 1
		CurrentLevel = 1;
		// hide widgets at the beginning
		correct.setVisibility(View.GONE);

		// Load the saved best score, the Current Level and the Bonus
		SharedPreferences PREF = PreferenceManager
				.getDefaultSharedPreferences(this);
		// set the BestScore integer to the last saved BestScore
		BestScore = PREF.getInt("BestScore", 0);

		// set the Bonus and determine if it's activated or not
		Bonus = PREF.getBoolean("Bonus", false);

		// Falls back to level 1 when nothing has been saved yet; this replaces the assignment
		// above.
		CurrentLevel = PREF.getInt("ClassicLevel", 1);

		levelcomplete.setVisibility(View.GONE);

		// adHandler already exists here because field initializers run before onCreate.
		AdTimer(100000);
		anal();
		createAd();
		// The interstitial is loaded here and again in onResume; tryAd shows it only once loading
		// has completed.
		interstitial = new InterstitialAd(this);
		String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
		interstitial.setAdUnitId(ADMOB_AD_UNIT_ID);
		adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		WelcomeLevel(CurrentLevel);
	}

	/**
	 * Resets per-level state, shows the intro panel and derives Goal, Time, Lives, Range and the
	 * operator from the CurrentLevel field rather than from L.
	 */
	public void WelcomeLevel(int L) {
		// randInt never returns 0, so the colour index is always 1 to 5.
		li.setBackgroundColor(colors[randInt(0, colors.length - 1)]);

		Playing = false;
		Correct = 0;
		TimeText.clearAnimation();
		WelcomeLevelDesign();

		// check if there is a previous clock, cancel it first
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		// compute the goal, time, lives and number range for the level
		if (CurrentLevel <= 20) {
			double ratio = (8 + CurrentLevel * .24)
					/ (4 + CurrentLevel * .24);
			int dif = (CurrentLevel % 10) + 1;
			Goal = (int) (3 + CurrentLevel * .7);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif)));
			Lives = CurrentLevel / 30 + 1;
			Range = CurrentLevel / 3;
			PlusOperator = true;
		} else if (CurrentLevel <= 40) {
			double ratio = (8 + CurrentLevel * .24)
					/ (4 + CurrentLevel * .24);
			int dif = (CurrentLevel % 10) + 1;
			Goal = (int) (3 + CurrentLevel * .7 * .4);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif))) + 2;
			Lives = CurrentLevel / 30 + 1;
			Range = CurrentLevel / 2;
			PlusOperator = true;
		} else if (CurrentLevel <= 50) {
			double ratio = (8 + CurrentLevel * .24)
					/ (4 + CurrentLevel * .24);
			int dif = (CurrentLevel % 10) + 1;
			Goal = (int) (3 + CurrentLevel * .7 * .2);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif))) + 3;
			Lives = CurrentLevel / 30 + 1;
			Range = CurrentLevel;
			PlusOperator = true;
		} else if (CurrentLevel <= 70) {
			int CurLvl = CurrentLevel - 50;
			double ratio = (8 + CurLvl * .24) / (4 + CurLvl * .24);
			int dif = (CurLvl % 10) + 1;
			Goal = (int) (3 + CurLvl * .7);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif)));
			Lives = CurLvl / 30 + 1;
			Range = CurLvl / 5;
			PlusOperator = false;
		} else if (CurrentLevel <= 90) {
			int CurLvl = CurrentLevel - 50;
			double ratio = (12 + CurLvl * .24) / (4 + CurLvl * .24);
			int dif = (CurLvl % 10) + 1;
			Goal = (int) (3 + CurLvl * .7 * .4);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif)));
			Lives = CurLvl / 30 + 1;
			Range = CurLvl / 4;
			PlusOperator = false;
		} else if (CurrentLevel <= 100) {
			int CurLvl = CurrentLevel - 50;
			double ratio = (12 + CurLvl * .24) / (4 + CurLvl * .24);
			int dif = (CurLvl % 10) + 1;
			Goal = (int) (3 + CurLvl * .7 * .2);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif)));
			Lives = CurLvl / 30 + 1;
			Range = CurLvl / 3;
			PlusOperator = false;
		} else {
			double ratio = (12 + CurrentLevel * .04)
					/ (4 + CurrentLevel * .04);
			int dif = (CurrentLevel % 10) + 1;
			Goal = (int) (3 + CurrentLevel * .7 * .1);
			Time = (int) ((Goal) * ratio * (1 - (0.02 * dif)));
			Lives = 1;
			Range = CurrentLevel;
			PlusOperator = true;
		}
			
		rel[0].setText("" + Lives);
		rel[1].setText("" + Goal);
		rel[2].setText("" + Time);
		IntroMessage.setText("LEVEL: " + CurrentLevel + "\nYOUR GOAL IS");
	}

	/**
	 * Leaves the intro for play: hides the panel, sets Playing and asks GenerateLevel for the
	 * first question, which also starts that level's countdown.
	 */
	public void go2(View v) {
		Playing = true;
		TimeText.setVisibility(View.VISIBLE);
		li2.setVisibility(View.GONE);
		IntroMessage.setVisibility(View.GONE);
		GenerateLevel(true);
	}

	/**
	 * Draws one question; only the first call of a level passes true, so the countdown is created
	 * once per level and later questions share it.
	 */
	public void GenerateLevel(boolean FirstRun) {
		Visible(true);
		if (FirstRun)
			createCountDownTimer(Time);

		if (PlusOperator) {
			firstOperand = randInt(1, Range / 2 + 4);
			secondOperand = randInt(1, Range / 2 + 4);
			real_ans = firstOperand + secondOperand;

			Question.setText(firstOperand + "+" + secondOperand);
		} else {
			firstOperand = randInt(1, Range / 2 + 4);
			secondOperand = randInt(1, Range / 2 + 4);
			real_ans = firstOperand * secondOperand;

			Question.setText(firstOperand + "x" + secondOperand);
		}
		// Picks a wrong answer within 5 of the real one; because randInt skips values of zero or
		// less, a sum of 2 can only produce 1 or 3 to 7.
		do {
			fake_ans = randInt(real_ans - 5, real_ans + 5);
		} while (fake_ans == real_ans);
		// randInt(0, 9) yields 1 to 9, of which 2, 4, 6 and 8 pass, so the real answer appears in
		// 4 of 9 cases on average.
		if ((randInt(0, 9) % 2 == 0)) {
			Suggested_Answer.setText(Integer.toString(real_ans));
			shown_answer = real_ans;
		} else {
			Suggested_Answer.setText(Integer.toString(fake_ans));
			shown_answer = fake_ans;
		}

		// For example "Level: 1", "0/3" and "Lives: 1" on three lines.
		LevelText.setText("Level: " + CurrentLevel + "\n" + Correct + "/"
				+ Goal + "\nLives: " + Lives);

	}

	// Generate a positive random integer between min and max (inclusive).
	public int randInt(int min, int max) {
		int randomNum;
		Random rand = new Random();

		// nextInt excludes the top value so we have to add 1 to include the top
		// value
		do {
			// Draws again until the result is positive, so a range starting at zero or below only
			// yields values from 1 up to max.
			randomNum = rand.nextInt(max - min + 1) + min;
		} while (randomNum <= 0);

		return randomNum;
	}

	/**
	 * The player claims the shown answer is right: a match scores a point, a mismatch costs a
	 * life.
	 */
	public void yes(View view) {
		if (Playing) {
			Bump(view);
			if (isCorrect()) {
				Correct++;
				// The level is advanced and saved before CorrectEffect, so the stored level is
				// already the next one if the app closes during the effect.
				if (Correct == Goal) {
					view.clearAnimation();
					CurrentLevel++;
					saveScore();
					CorrectEffect();
				} else {
					scaleIn(Suggested_Answer);
					GenerateLevel(false);
				}
			} else {
				Lives--;
				LevelText.setText("Level: " + CurrentLevel + "\n" + Correct
						+ "/" + Goal + "\nLives: " + Lives);
				// At zero lives the level ends; otherwise a new question follows under the same
				// running countdown.
				if (Lives == 0) {
					view.clearAnimation();
					GameOver();
				} else {
					GenerateLevel(false);
				}
			}
		}

	}

	/**
	 * Same flow as yes with the test inverted: the reply counts as right when the shown answer is
	 * wrong.
	 */
	public void no(View view) {
		if (Playing) {
			Bump(view);
			if (!isCorrect()) {
				Correct++;
				if (Correct == Goal) {
					view.clearAnimation();
					CurrentLevel++;
					saveScore();
					CorrectEffect();
				} else {
					scaleIn(Suggested_Answer);
					GenerateLevel(false);
				}
			} else {
				Lives--;
				LevelText.setText("Level: " + CurrentLevel + "\n" + Correct
						+ "/" + Goal + "\nLives: " + Lives);
				if (Lives == 0) {
					view.clearAnimation();
					GameOver();
				} else {
					GenerateLevel(false);
				}
			}
		}

	}

	/**
	 * Retry from the game-over screen: may show an interstitial, then rebuilds the intro for the
	 * unchanged CurrentLevel, which also cancels the old countdown.
	 */
	public void go(View view) {
		tryAd();
		WelcomeLevel(CurrentLevel);
	}

	/**
	 * Starts a countdown of TIME seconds ticking each second whose expiry fails the level, and
	 * meanwhile shrinks the timer view over the same span as a visual gauge.
	 */
	public void createCountDownTimer(int TIME) {
		// set countdown length
		countdownPeriod = TIME * 1000;
		scaleOut(TimeText, TIME);
		if (countdownPeriod > 0) {
			mCountDownTimer = new CountDownTimer(countdownPeriod, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// update TextView here!
					TimeText.setText("" + millisUntilFinished / 1000);
					TimeText.setTextColor(Color.BLACK);

					// update current countdown period
					countdownPeriod = millisUntilFinished;
				}

				@Override
				public void onFinish() {
					// time ran out while playing: the level is failed
					if (Playing) {
						GameOver();
					}

				}
			}.start();
		}
	}

	/**
	 * Shrinks the view to nothing about its centre over TIME seconds; with fillAfter false it
	 * returns to full size when done, and the end listener blanks TimeText whichever view was
	 * passed.
	 */
	public void scaleOut(View view, int TIME) {
		ScaleAnimation animate = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// set the duration of the animation
		animate.setDuration(TIME * 1000);
		animate.setFillAfter(false);

		// clear the timer text when the animation is finished
		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TimeText.setText(" ");
			}
		});
		view.startAnimation(animate);
	}

	/**
	 * Pops a view in: 80 ms from zero to 105 %, then 300 ms back to 100 %, marking it visible when
	 * the first phase ends.
	 */
	public void scaleIn(View view) {
		ScaleAnimation animate;

		animate = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// set the duration of the animation
		animate.setDuration(80);

		animate.setFillAfter(false);

		// after the first animation is finished,
		// start the second on the AnimationListener onAnimationEnd
		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				ScaleAnimation animateAgain = new ScaleAnimation(1.05f, 1.0f,
						1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animateAgain.setDuration(300);
				animateAgain.setFillAfter(false);
				view.startAnimation(animateAgain);

				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(animate);
	}

	/**
	 * With mode true the view grows fivefold over 600 ms and, since fillAfter is true, stays
	 * enlarged while the Facebook text appears; with mode false that text is hidden at once and
	 * the view shrinks back over 400 ms.
	 */
	public void bigScale(View view, boolean mode) {
		ScaleAnimation animate;
		if (mode) {
			animate = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animate.setDuration(600);
		} else {
			animate = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animate.setDuration(400);
			FacebookText.setVisibility(View.GONE);
		}
		animate.setFillAfter(true);

		// when scaling up is finished, show the Facebook text
		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (mode) {
					FacebookText
							.setText("JOIN OUR FACEBOOK\nPAGE AND GET\n +0.5 Secs FOR\nEVERY ROUND");
					FacebookText.setVisibility(View.VISIBLE);
				}
			}
		});
		view.startAnimation(animate);
	}

	/**
	 * Shows only the intro panel and its start button, hiding every play and game-over widget.
	 */
	public void WelcomeLevelDesign() {

		li2.setVisibility(View.VISIBLE);
		IntroMessage.setVisibility(View.VISIBLE);
		go2.setVisibility(View.VISIBLE);
		GameOver.setVisibility(View.GONE);
		go.setVisibility(View.GONE);
		Question.setVisibility(View.GONE);
		TimeText.setVisibility(View.GONE);
		FacebookText.setVisibility(View.GONE);
		Suggested_Answer.setVisibility(View.GONE);
		Suggested_Answer.setVisibility(View.GONE);
		rela.setVisibility(View.GONE);
		LevelText.setVisibility(View.GONE);
	}

	/**
	 * true switches to the play screen, false to the game-over screen with the retry button.
	 */
	public void Visible(boolean mode) {
		if (mode) {
			GameOver.setVisibility(View.GONE);
			go2.setVisibility(View.GONE);
			go.setVisibility(View.GONE);
			Question.setVisibility(View.VISIBLE);
			TimeText.setVisibility(View.VISIBLE);
			Suggested_Answer.setVisibility(View.VISIBLE);
			Suggested_Answer.setVisibility(View.VISIBLE);
			LevelText.setVisibility(View.VISIBLE);
			FacebookText.setVisibility(View.GONE);

			rela.setVisibility(View.VISIBLE);

		} else {
			go2.setVisibility(View.GONE);
			GameOver.setVisibility(View.VISIBLE);
			go.setVisibility(View.VISIBLE);
			Question.setVisibility(View.GONE);
			TimeText.setVisibility(View.GONE);
			FacebookText.setVisibility(View.GONE);
			Suggested_Answer.setVisibility(View.GONE);
			Suggested_Answer.setVisibility(View.GONE);
			LevelText.setVisibility(View.GONE);

			rela.setVisibility(View.GONE);
		}
	}

	/**
	 * Press feedback for a reply button: 100 ms from 80 % to 102.5 %, then 100 ms back to normal
	 * size.
	 */
	public void Bump(View view) {
		ScaleAnimation animateFirst = new ScaleAnimation(0.80f, 1.025f, 0.80f,
				1.025f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animateFirst.setDuration(100);
		animateFirst.setFillAfter(false);
		animateFirst.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ScaleAnimation animateAgain = new ScaleAnimation(1.025f, 1.0f,
						1.025f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animateAgain.setDuration(100);
				animateAgain.setFillAfter(false);
				view.startAnimation(animateAgain);
			}
		});
		view.startAnimation(animateFirst);
	}

	/**
	 * Writes CurrentLevel under ClassicLevel, the key onCreate reads back; commit writes
	 * synchronously before returning.
	 */
	public void saveScore() {
		SharedPreferences PREF = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = PREF.edit();
		editor.putInt("ClassicLevel", CurrentLevel);
		editor.commit();

	}

	@Override
	protected void onStart() {
		// Reports activity start and stop to the analytics library so screen sessions are
		// measured.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting AdTimer chain, whose runnable would otherwise keep firing after
		// the activity is gone.
		adHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The countdown is not cancelled here; its onFinish does nothing once Playing is false, and
	 * WelcomeLevel cancels it on retry.
	 */
	public void GameOver() {
		TimeText.clearAnimation();
		GameOver.setText("Level Failed\nTry Again!");
		Playing = false;
		Visible(false);
		go.setVisibility(View.VISIBLE);
		go2.setVisibility(View.GONE);

	}

	/**
	 * Recomputes the result from the operands instead of reading real_ans; both give the same
	 * value.
	 */
	public boolean isCorrect() {
		if (PlusOperator) {
			if (shown_answer == firstOperand + secondOperand)
				return true;
			else
				return false;
		} else {
			if (shown_answer == firstOperand * secondOperand) {
				return true;
			} else
				return false;

		}
	}

	/**
	 * Shows the level-complete check for 1350 ms, then opens the intro of the already incremented
	 * level; Playing stays false meanwhile, so late taps and the still-running countdown are
	 * ignored.
	 */
	public void CorrectEffect() {
		Playing = false;
		correct.setVisibility(View.VISIBLE);
		Question.setText(" ");
		Suggested_Answer.setVisibility(View.GONE);
		TimeText.setVisibility(View.GONE);
		levelcomplete.setVisibility(View.VISIBLE);
		rela.setVisibility(View.GONE);
		TimeText.clearAnimation();
		scaleIn(correct);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				levelcomplete.setVisibility(View.GONE);
				correct.setVisibility(View.GONE);
				WelcomeLevel(CurrentLevel);

			}
		}, 1350);
	}

	/**
	 * Builds a banner ad in code and attaches it to the admob2 container before requesting an ad.
	 */
	public void createAd() {

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		admob = findViewById(R.id.admob2);
		admob.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/**
	 * Creates at most one tracker per TrackerName and caches it in mTrackers; synchronized so
	 * concurrent first calls cannot both create one.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics.newTracker(R.xml.app_tracker);
			}

			mTrackers.put(trackerId, tracker);
			tracker.enableAdvertisingIdCollection(true);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Sets verbose analytics logging, then sends one screen-view hit for this activity through the
	 * cached app tracker.
	 */
	public void anal() {
		GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		tracker = getTracker(TrackerName.APP_TRACKER);

		tracker.setScreenName("Classic Activity");
		tracker.send(new HitBuilders.AppViewBuilder()
				.build());

	}

	private Handler adHandler = new Handler();

	// Allows an interstitial to be shown after every timer period.
	public void AdTimer(int Timer) {
		// Re-posts itself, so ShowAd becomes true every 100000 ms (100 s), until onDestroy
		// removes it.
		adHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShowAd = true;
				AdTimer(100000);
			}
		}, Timer);

	}

	/**
	 * Shows the interstitial only when it has loaded and an AdTimer period has passed since the
	 * last one.
	 */
	public void tryAd() {
		if (interstitial.isLoaded() && ShowAd) {
			interstitial.show();
			ShowAd = false;
		}

	}

	@Override
	protected void onResume() {

		// Reloads the interstitial each time the activity returns to the foreground, reusing the
		// request built in onCreate.
		interstitial.loadAd(adRequest);

		super.onResume();
	}

	/**
	 * Cache for getTracker, keyed by tracker kind.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

}
