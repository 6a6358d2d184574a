/*
 * Runs a timed addition quiz. Each round shows a sum and a proposed answer, and the player taps
 * yes or no to say whether the answer is right. GenerateLevel builds each round, and yes/no check
 * the tap against shown_answer. A right tap restarts the CountDownTimer and moves up one level; a
 * wrong tap or an expired timer ends the game through Visible(false) and may save the best score
 * to SharedPreferences. The Bonus flag is read at startup and set by fblike, and it lengthens
 * every countdown. A repeating Handler task enables one interstitial ad that go() may show, while
 * banner and Analytics setup run once in onCreate.
 */
package math.reflex.genius;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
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

public class PlayActivity extends Activity {

	
	private TextView FacebookText, Question, Suggested_Answer, LevelText,GameOver;
	private Button go, TimeText, fb, x, fbshare, yes, no;
	private RelativeLayout rel;
	private LinearLayout li, admob;

	/**
	 * The two addends, their sum and a wrong sum for the current round; shown_answer holds
	 * whichever of real_ans or fake_ans is on screen, and CurrentLevel counts correct taps this
	 * game.
	 */
	int firstNumber, secondNumber, real_ans, fake_ans, shown_answer, CurrentLevel;
	CountDownTimer mCountDownTimer;
	/**
	 * Starts each round at 1600 ms, or 2100 ms with Bonus, and onTick overwrites it with the time
	 * remaining.
	 */
	long countdownPeriod;
	
	/**
	 * Tracks whether TimeText is scaled up to show the Facebook offer, so that the next toggle
	 * scales it back down.
	 */
	private boolean OpenEnvelope = false;
	private boolean Bonus = false;
	private boolean Playing = true;
	/**
	 * Set by the AdTimer task and cleared once tryAd shows the interstitial, so at most one
	 * interstitial is shown per timer interval.
	 */
	private boolean ShowAd = false;
	private AdView adView;
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	int BestScore = 0;
	int[] colors = {0xff2c3e50,0xff512729,0xff4e2a58,0xff2c3e50,0xff2c3e50,0xff2c3e50};
	
	
	private Tracker tracker;
	private static final String PROPERTY_ID="YOUR_ANALYTICS_PROPERTY_ID";
	
	public enum TrackerName
	{
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
	}
	
	/**
	 * Cache of one Tracker per TrackerName, filled lazily by getTracker.
	 */
	HashMap<TrackerName,Tracker> mTrackers=new HashMap<TrackerName,Tracker>();
	
	/**
	 * Creates a tracker the first time each name is requested and returns the cached one after
	 * that; synchronized so concurrent callers cannot both create and put a tracker for the same
	 * name.
	 */
	synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			
			if (trackerId ==TrackerName.APP_TRACKER)
			{
				t= analytics.newTracker(PROPERTY_ID);
			}
			else if (trackerId == TrackerName.GLOBAL_TRACKER)
			{
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else
			{
				t = analytics.newTracker(R.xml.app_tracker);
			}
			mTrackers.put(trackerId, t);
			t.enableAdvertisingIdCollection(true);
			
		}
		return mTrackers.get(trackerId);
	}
	
	private static final String AD_UNIT_ID ="YOUR_BANNER_AD_UNIT_ID"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up right after setContentView; every later method assumes these
		// fields are non-null.
		setContentView(R.layout.activity_play);

		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/FRAHV.TTF");

		li = findViewById(R.id.lay);
		rel = findViewById(R.id.rel);
		LevelText = findViewById(R.id.level);
		FacebookText = findViewById(R.id.facebookText);
		yes = findViewById(R.id.yes);
		no = findViewById(R.id.no);
		go = findViewById(R.id.go);
		fb = findViewById(R.id.fb);
		x = findViewById(R.id.x);
		fbshare = findViewById(R.id.fbshare);
		TimeText = findViewById(R.id.time);
		TimeText.setText("!");
		Question = findViewById(R.id.questionTxt);
		Suggested_Answer = findViewById(R.id.answerTxt);
		GameOver = findViewById(R.id.GameOver);

		LevelText.setTypeface(tf);
		TimeText.setTypeface(tf);
		Question.setTypeface(tf);
		Suggested_Answer.setTypeface(tf);
		GameOver.setTypeface(tf);
		FacebookText.setTypeface(tf);
		CurrentLevel = 0;

		// Load the stored best score and bonus state
		SharedPreferences PREF = PreferenceManager
				.getDefaultSharedPreferences(this);
		BestScore = PREF.getInt("BestScore", 0);
		Bonus = PREF.getBoolean("Bonus", false);

		li.setBackgroundColor(colors[randInt(0, colors.length-1)]);
		
		AdTimer(100000);

		anal();

		createAd();

		// The interstitial and adRequest must be assigned here because onResume, which runs after
		// onCreate, calls interstitial.loadAd(adRequest).
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			
		//Create an AdRequest
		adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The first round has no countdown; TimeText shows "!" until a correct tap calls
		// createCountDownTimer.
		GenerateLevel(0);

	}

	public void GenerateLevel(int Level) {

		fbshare.setVisibility(View.GONE);

		Visible(true);

		// Addends grow with the level, e.g. level 0 gives 1..4 and level 6 gives 1..7, since
		// randInt includes both ends.
		firstNumber = randInt(1, (Level / 2) + 4);
		secondNumber = randInt(1, (Level / 2) + 4);
		real_ans = firstNumber + secondNumber;
		// randInt never returns 0 or less, so fake_ans stays positive; for real_ans = 2 the draw
		// covers 1..7 with 2 redrawn.
		do {
			fake_ans = randInt(real_ans - 5, real_ans + 5);
		} while (fake_ans == real_ans);

		// randInt(0, 9) yields only 1..9, so the real sum is shown on the even draws 2, 4, 6 and
		// 8, which is 4 of 9.
		if (randInt(0, 9) % 2 == 0) {
			Suggested_Answer.setText(Integer.toString(real_ans));
			// "yes" is right when shown_answer equals the sum, and "no" is right when it
			// differs.
			shown_answer = real_ans;
		} else {
			Suggested_Answer.setText(Integer.toString(fake_ans));
			shown_answer = fake_ans;
		}
		Question.setText(firstNumber + "+" + secondNumber);
		LevelText.setText(Integer.toString(Level));
	}

	// Returns a positive random number within range, including range
	public int randInt(int min, int max) {
		// Draws uniformly from min..max and redraws any value of 0 or less, so the bounds are
		// inclusive and the result is always positive.
		Random rand = new Random();
		int randomNum;
		do {
			randomNum = rand.nextInt((max - min) + 1) + min;
		} while (randomNum<=0);


		return randomNum;
	}

	public void yes(View view) {
		if (Playing) {
			Bump(view);
			// A right answer cancels the old timer before starting a fresh one, so only one
			// countdown can call onFinish at a time.
			if (shown_answer == firstNumber + secondNumber) {
				Question.setText("Correct!");
				if (mCountDownTimer != null)
					mCountDownTimer.cancel();
				createCountDownTimer();
				GenerateLevel(++CurrentLevel);
			}

			else {
				// Game Over
				if (mCountDownTimer != null)
					mCountDownTimer.cancel();

				GameOver.setVisibility(View.VISIBLE);
				
				
				// Ties count as a record, so losing at level 0 with a stored best of 0 saves 0 and
				// shows "NEW RECORD!".
				if (CurrentLevel >= BestScore) {
					GameOver.setText("NEW RECORD!" + "\n"+ "Best New Score: " + CurrentLevel);
					saveScore();
					Playing = false;
				} else {
					GameOver.setText("Game Over" + "\n" + "New: " + CurrentLevel + "\n" + "Best: "
							+ BestScore);
					// The share button appears only on an ordinary game over, not after a new
					// record.
					fbshare.setVisibility(View.VISIBLE);
					Playing = false;
				}
				Visible(false);
			}
		}
	}

	/**
	 * Mirror of yes(): here the tap is correct when shown_answer differs from the sum, and a wrong
	 * tap ends the game in the same way.
	 */
	public void no(View view) {
		if (Playing) {
			Bump(view);
			if (shown_answer != firstNumber + secondNumber) {
				Question.setText("Correct!");
				if (mCountDownTimer != null)
					mCountDownTimer.cancel();
				createCountDownTimer();
				GenerateLevel(++CurrentLevel);

			}
			else {

				if (mCountDownTimer != null)
					mCountDownTimer.cancel();

				GameOver.setVisibility(View.VISIBLE);

				if (CurrentLevel >= BestScore) {
					GameOver.setText("NEW RECORD!" + "\n" + "Best New Score: " + CurrentLevel);
					saveScore();
					Playing = false;
				} else {
					GameOver.setText("Game Over" + "\n" + "New: " + CurrentLevel + "\n" + "Best: "
							+ BestScore);
					Playing = false;
					fbshare.setVisibility(View.VISIBLE);
				}
				Visible(false);
			}
			}
	}

	/**
	 * Starts a new game from the home screen. The interstitial check runs first, then the
	 * background colour, level and Playing flag are reset.
	 */
	public void go(View view) {
		tryAd();
		li.setBackgroundColor(colors[randInt(0, colors.length-1)]);
		Playing = true;
		CurrentLevel = 0;
		GenerateLevel(0);
	}

	/**
	 * Each call flips OpenEnvelope and scales TimeText the matching way, so taps alternate between
	 * showing and hiding the Facebook offer.
	 */
	public void timer_share(View view) {
		bigScale(TimeText, !OpenEnvelope);
		if (OpenEnvelope) {
			OpenEnvelope = false;
		} else {
			OpenEnvelope = true;
			TimeText.setText(" ");
		}
	}

	public void createCountDownTimer() {

		// Bonus adds 500 ms to every round; scaleOut uses the same two durations, so the shrinking
		// timer ends when the countdown does.
		if (Bonus){
				countdownPeriod = 2100;
		}
		else
			countdownPeriod = 1600;
		
		scaleOut(TimeText);
		scaleIn(Suggested_Answer);

		if (countdownPeriod > 0) {

			// With a 1000 ms tick the integer division shows whole seconds, e.g. 1600 ms displays
			// "1" and 2100 ms displays "2".
			mCountDownTimer = new CountDownTimer(countdownPeriod, 1000) {

				public void onTick(long millisUntilFinished) {
					TimeText.setText("" + millisUntilFinished / 1000);
					TimeText.setTextColor(Color.BLACK);
					countdownPeriod = millisUntilFinished;
				}

				public void onFinish() {
					// The Playing check keeps a timer that expires after the game has ended from
					// reporting game over a second time.
					if (Playing) {
						
						if (CurrentLevel >= BestScore) {
							GameOver.setText("NEW RECORD!" + "\n" + "Best New Score: " + CurrentLevel);
							saveScore();
							Playing = false;
						} else {
							GameOver.setText("Game Over" + "\n" + "New: " + CurrentLevel + "\n" + "Best: "
									+ BestScore);
							Playing = false;
							fbshare.setVisibility(View.VISIBLE);
						}
						Visible(false);
						}
				}
			}.start();
		}
	}

	public void scaleOut(View view) {
		// Shrinks the view from full size to nothing about its centre; fillAfter false lets the
		// view return to full size once the animation ends.
		final ScaleAnimation animate = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		if (Bonus)
			animate.setDuration(2100);
		else
			animate.setDuration(1600);
		animate.setFillAfter(false);

		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		view.startAnimation(animate);
	}

	public void scaleIn(final View view) {
		// Pops the view in from zero to 105% in 80 ms, then onAnimationEnd settles it back to 100%
		// over 300 ms.
		final ScaleAnimation animate = new ScaleAnimation(0f, 1.05f, 0f, 1.05f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animate.setDuration(80);
		animate.setFillAfter(false);

		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ScaleAnimation animateAgain = new ScaleAnimation(1.05f,
						1f, 1.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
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
	 * mode true grows the view to five times its size and keeps it there through fillAfter; the
	 * Facebook text and buttons appear only once that growth has finished. mode false hides them
	 * at once and shrinks the view back.
	 */
	public void bigScale(final View view, final boolean mode) {
		ScaleAnimation animate;
		if (mode) {
			animate = new ScaleAnimation(1f, 5, 1f, 5f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animate.setDuration(600);
		} else {
			animate = new ScaleAnimation(5, 1f, 5f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animate.setDuration(400);
			FacebookText.setVisibility(View.GONE);
			fb.setVisibility(View.GONE);
			x.setVisibility(View.GONE);
		}
		animate.setFillAfter(true);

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
					FacebookText.setText("JOIN OUR FACEBOOK\nPAGE AND GET\n +0.5 Secs FOR\nEVERY ROUND");
					FacebookText.setVisibility(View.VISIBLE);
					fb.setVisibility(View.VISIBLE);
					x.setVisibility(View.VISIBLE);

				}
			}
		});
		view.startAnimation(animate);
	}

	/**
	 * Switches between the question screen and the game-over/home screen; both branches also hide
	 * the Facebook offer.
	 */
	public void Visible(boolean mode) {
		// Mode = TRUE -> Play Mode
		// Mode = False -> Home mode

		if (mode) {
			GameOver.setVisibility(View.GONE);
			go.setVisibility(View.GONE);

			Question.setVisibility(View.VISIBLE);
			TimeText.setVisibility(View.VISIBLE);
			// Resets the timer label to "!" because the previous game may have left a number or a
			// blank in it.
			TimeText.setText("!");
			Suggested_Answer.setVisibility(View.VISIBLE);
			Suggested_Answer.setVisibility(View.VISIBLE);

			rel.setVisibility(View.VISIBLE);

			LevelText.setVisibility(View.VISIBLE);

			FacebookText.setVisibility(View.GONE);

			fb.setVisibility(View.GONE);

			x.setVisibility(View.GONE);

		}

		else {

			GameOver.setVisibility(View.VISIBLE);
			go.setVisibility(View.VISIBLE);

			Question.setVisibility(View.GONE);
			TimeText.setVisibility(View.GONE);
			fb.setVisibility(View.GONE);
			x.setVisibility(View.GONE);
			FacebookText.setVisibility(View.GONE);
			Suggested_Answer.setVisibility(View.GONE);
			Suggested_Answer.setVisibility(View.GONE);
			rel.setVisibility(View.GONE);

			LevelText.setVisibility(View.GONE);

		}
	}

	
	/**
	 * Gives a button press feedback by snapping the view to 80%, growing it to 102.5% over 100 ms,
	 * then easing it back to 100% over another 100 ms.
	 */
	public void Bump(final View view) {
		final ScaleAnimation animate = new ScaleAnimation(0.8f,1.025f,0.8f,1.025f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animate.setDuration(100);
		animate.setFillAfter(false);

		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ScaleAnimation animateAgain = new ScaleAnimation(1.025f,
						1f, 1.025f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animateAgain.setDuration(100);
				animateAgain.setFillAfter(false);
				view.startAnimation(animateAgain);
			}

		});
		view.startAnimation(animate);
	}
	
	
	/**
	 * Stores Bonus before anything else, so every later countdown and scaleOut uses 2100 ms even
	 * if opening the page fails.
	 */
	public void fblike(View view) {
		SharedPreferences PREF = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = PREF.edit();
		editor.putBoolean("Bonus", true);
		editor.commit();
		Bonus = true;

		// If no app handles the app-specific URI, ActivityNotFoundException is caught and the page
		// is opened as a web URL instead.
		try {
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://page/100000000000001")));
		} catch (ActivityNotFoundException e) {
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.facebook.com/pages/Sample-Page/100000000000001")));
		}

		// Runs the same toggle as timer_share, so the enlarged offer is dismissed after the page
		// opens.
		bigScale(TimeText, !OpenEnvelope);
		if (OpenEnvelope) {
			OpenEnvelope = false;
		} else {
			OpenEnvelope = true;
			TimeText.setText(" ");
		}
	}

	/**
	 * commit() writes synchronously, so the score is stored before BestScore is updated in memory
	 * for later comparisons.
	 */
	public void saveScore() {
		SharedPreferences PREF = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = PREF.edit();
		editor.putInt("BestScore", CurrentLevel);
		editor.commit();

		BestScore = CurrentLevel;
	}

	@Override
	protected void onStart()
	{
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}
	@Override
	public void onStop()
	{
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the self-rescheduling AdTimer runnable; without this it would keep posting
		// itself after the activity is gone.
		adHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void fbshare(View view) {
		shareAppLinkViaFacebook();
	}

	/**
	 * Tries an explicit send intent into the Facebook app. Any exception, such as the app being
	 * absent, falls back to opening the web sharer with the store URL as its parameter.
	 */
	private void shareAppLinkViaFacebook() {
		String urlToShare = "https://play.google.com/store/apps/details?id=math.reflex.genius";
		try {
			Intent intent = new Intent();
			intent.setClassName("com.facebook.katana",
					"com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
			startActivity(intent);
		} catch (Exception e) {
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
					+ urlToShare;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			startActivity(intent);
		}
	}

	
	// -----------------------------------------------------------
	//AD SPECIFIC :
	public void createAd ()
	{
		// The banner is built in code and added to the admob container, then loaded with a fresh
		// request.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		admob=findViewById(R.id.admob2);
		admob.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	public void anal ()
	{
		// Enables verbose Analytics logging, then fetches the cached app tracker and sends one
		// screen view named "Play Activity".
		GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel (Logger.LogLevel.VERBOSE);
		
		tracker = getTracker (TrackerName.APP_TRACKER);
		tracker.setScreenName("Play Activity");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
	}
	
	private Handler adHandler = new Handler();

	public void AdTimer(final int Timer)
	{
        // Every 100000 ms (100 s) this sets ShowAd and schedules itself again, until onDestroy
        // removes it.
        adHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
        	  ShowAd = true;
        	  AdTimer(100000);}
        }, Timer);
	}
	
	public void tryAd()
	{
		// Both conditions are needed: a loaded ad alone is not shown until the timer has set
		// ShowAd again.
		if (interstitial.isLoaded() && ShowAd) {
		    interstitial.show();
		    ShowAd = false;
		  } 
	}
	
	@Override
	protected void onResume()
	{
		// Requests a new interstitial on every resume, so one can be ready again after a previous
		// one was shown.
		interstitial.loadAd(adRequest);
		super.onResume();
	}
	// -----------------------------------------------------------
	
}
