/*
 * Runs a 25-question addition quiz in which each question shows a sum of two random numbers and a
 * suggested answer, and the player taps yes or no to say whether it is right. GenerateLevel builds
 * each question from the shared fields CurrentLevel, correct and shown_answer, and the yes and no
 * handlers score a tap and then call it again with the next level. The first answer starts a
 * timer, a Runnable that reposts itself on the main Handler and writes the elapsed time into
 * finalTime. After the 25th answer GenerateLevel switches to the game-over views and derives an
 * "age" from the score and finalTime. It must read finalTime before stopTimer resets it to zero.
 */
package math.reflex.genius;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Random;

public class AgeActivity extends Activity {
	    // Tracked views.
	    private TextView LevelText;
	    private TextView FacebookText;
	    private TextView GameOver;
	    private TextView Question;
	    private TextView Suggested_Answer;
	    private TextView TimeText;
	    
	    private Button yes;
	    private Button fb;
	    private Button no;
	    private Button go;
	    private Button x;
		/**
		 * True while the time text is enlarged and the Facebook prompt is showing; timer_share
		 * flips it on each tap.
		 */
		private boolean OpenEnvelope = false;
		/**
		 * Set only by Visible; yes and no ignore taps while it is false, which is the game-over
		 * screen.
		 */
		boolean Playing = true;
		
    int firstNumber;
	int secondNumber;
	int real_ans; //real answer
	int fake_ans;// wrong answer
	/**
	 * Holds whichever of real_ans or fake_ans is on screen; yes and no compare it with the sum.
	 */
	int shown_answer;
	/**
	 * Counts right answers; only go resets it.
	 */
	int correct = 0;
	/**
	 * Counts answered questions; a value of 0 is what makes the first answer start the timer.
	 */
	int CurrentLevel;

	 private Button fbshare;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FRAHV.TTF");
	

		
		LevelText = findViewById(R.id.level);
		FacebookText = findViewById(R.id.facebookText);
		yes  = findViewById(R.id.yes);
		no  = findViewById(R.id.no);
		go  = findViewById(R.id.go);
		fb  = findViewById(R.id.fb);
		x  = findViewById(R.id.x);
		
		fbshare = findViewById(R.id.fbshare);
		
		TimeText  = findViewById(R.id.time);
		TimeText.setText("!");
		
		Question  = findViewById(R.id.questionTxt);
		Suggested_Answer  = findViewById(R.id.answerTxt);
		GameOver  = findViewById(R.id.GameOver);
		
	    LevelText.setTypeface(tf);
	    TimeText.setTypeface(tf);
	    Question.setTypeface(tf);
	    Suggested_Answer.setTypeface(tf);
	    GameOver.setTypeface(tf);
	    FacebookText.setTypeface(tf);
	    
	     
	    CurrentLevel = 0;
		 // The first question appears at once, but the clock does not start until the first
		 // answer.
		 GenerateLevel(CurrentLevel);
		
	}
	  

	
	
	/**
	 * Returns true when a new question was set up and false once the game is over. Level only
	 * bounds the operands, while the end check reads the field CurrentLevel. Operands fall in
	 * 1..Level+4, so level 0 gives 1..4 and level 24 gives 1..28.
	 */
	public boolean GenerateLevel(int Level){
		boolean Continue = true;
		 
		if(CurrentLevel < 25){
		Visible(true);
		firstNumber = randInt(1,Level+4);
		secondNumber = randInt(1,Level+4);
		real_ans = firstNumber+secondNumber; //real answer
		
		
		 do {
			   // randInt drops values of zero or less, so for real_ans 2 the range -3..7 gives 1
			   // or 3..7. A sum is at least 2, so some other positive value always exists and the
			   // loop ends.
			   fake_ans = randInt(real_ans-5, real_ans+5);    // Generate a number near the real answer
			} while(fake_ans==real_ans);  // If repeated, redo
		
		 //Generate The Answer Randomly.
		 	if(randInt(0,9) %2 ==0){
		 		//Show Right Answer
		 		Suggested_Answer.setText(Integer.toString(real_ans));
		 		// The branch is chosen by randInt(0,9), which really returns 1..9 because it
		 		// rejects 0. Four of nine outcomes (2, 4, 6, 8) show the real sum and five show
		 		// the fake one.
		 		shown_answer = real_ans;
		 	}else{
		 		//Show Fake Answer 
		 		Suggested_Answer.setText(Integer.toString(fake_ans));
		 		shown_answer = fake_ans;
		 	}
		 	
		 	Question.setText(firstNumber+"+"+secondNumber);
		 	// Shows correct answers out of 25, not the number of questions asked.
		 	LevelText.setText(correct+"/25");
		}else{
			Visible(false);
			
			 // This must come before stopTimer, which zeroes finalTime. In the other order the
			 // time would read 0:00:000 and the age would depend only on correct.
			 String ShowTime = parseTime(finalTime);
			 
			 // The cast covers the whole bracket and integer division by 5 follows. For example,
			 // correct 20 and finalTime 40000 ms give 60 + 90 = 150, and 150 / 5 = 30, so slower
			 // play raises the age.
			 int Age = (int)(correct*3+ .00075*finalTime*3)/5;
			 GameOver.setText("By looking at your\n"
			 		+ "math skills\n"
			 		+ "Our best scientists\n"
			 		+ "conclude that\n"
			 		+ "You are: "+Age+" Years old\n"
			 		+ "Correct Answers: "+correct+"\n"
			 		+ "Time: "+ShowTime);
			 stopTimer();
	        Continue =  false; 
		}
		return Continue; 
	}
   //Get Random positive number in range
	public int randInt(int min, int max) {
		// Returns a value in max(min,1)..max by retrying until the draw is positive.
		Random rand = new Random();
		int randomNum;
		do {
			randomNum = rand.nextInt((max - min) + 1) + min;
		} while (randomNum <= 0);

		return randomNum;
	}
	
	//Clicked On Yes Answer
	public void yes(View view){
		if(Playing){
		Bump(view);
		if(shown_answer == firstNumber+secondNumber){
		correct = correct+1;
		//START TIMER ON FIRST ANSWER
        if(CurrentLevel == 0)startTimer();
		// The pre-increment passes the next level. scaleIn runs only when GenerateLevel set up a
		// new question, so it is skipped after the 25th answer.
		if(GenerateLevel(++CurrentLevel))scaleIn(Suggested_Answer);
		}else{
			//START TIMER ON FIRST ANSWER
	        if(CurrentLevel == 0)startTimer();
	        // A wrong answer still moves to the next question but adds nothing to correct.
	        GenerateLevel(++CurrentLevel);
		}
		}
	}
	//Clicked On No Answer
	public void no(View view){
		if(Playing){
		Bump(view);
		// No is right when the shown number differs from the sum.
		if(shown_answer != firstNumber+secondNumber){
		correct = correct+1;
		//START TIMER ON FIRST ANSWER
        if(CurrentLevel == 0)startTimer();
		if(GenerateLevel(++CurrentLevel))scaleIn(Suggested_Answer);
		}else{
			//START TIMER ON FIRST ANSWER
	        if(CurrentLevel == 0)startTimer();
	        GenerateLevel(++CurrentLevel);
		}
		}
	}
	//Go Clicked
	public void go(View view){
		correct = 0;
		CurrentLevel = 0;
		// Resetting CurrentLevel to 0 also makes the next first answer restart the timer, and
		// GenerateLevel calls Visible(true), which sets Playing again.
		GenerateLevel(CurrentLevel);
	}
	
	//Timer Clicked
	public void timer_share(View view){
		// Receives the state from before the toggle. When closed, the view grows 1 to 5 and the
		// prompt appears; when open, it shrinks back and the prompt hides.
		bigScale(TimeText,!OpenEnvelope);
		if(OpenEnvelope){
			OpenEnvelope = false;
		}else{
			OpenEnvelope = true;
			TimeText.setText(" ");
		}
		
	}
	
	//Scale Out Animation
	public void scaleOut(View view){
		// Shrinks to nothing about the centre over 2100 ms; with fill-after off, the view snaps
		// back to full size when it ends.
		ScaleAnimation animate = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animate.setDuration(2100);
		animate.setFillAfter(false);
		animate.setAnimationListener(new Animation.AnimationListener(){
		          @Override
		          public void onAnimationEnd(Animation animation) {
		              }
		          @Override
		          public void onAnimationRepeat(Animation animation) {

		          }

		          @Override
		          public void onAnimationStart(Animation animation) {

		          }
		      });

		view.startAnimation(animate);
	
	}
	
	//Bump In Animation
	public void scaleIn(final View view){
		// Grows 0 to 1.05 in 80 ms, then the listener settles it 1.05 to 1 over 300 ms for an
		// overshoot bounce.
		ScaleAnimation animate = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animate.setDuration(80);
		animate.setFillAfter(false);
		animate.setAnimationListener(new Animation.AnimationListener(){
		          @Override
		          public void onAnimationEnd(Animation animation) {
		        	  ScaleAnimation animateAgain = new ScaleAnimation(1.05f, 1, 1.05f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		      		animateAgain.setDuration(300);
		      		animateAgain.setFillAfter(false);
		      		view.startAnimation(animateAgain);
		      		view.setVisibility(View.VISIBLE);
		              }
		          @Override
		          public void onAnimationRepeat(Animation animation) {

		          }

		          @Override
		          public void onAnimationStart(Animation animation) {

		          }
		      });

		view.startAnimation(animate);
	
	}
	
	
	//Bump Out Animation
	public void bigScale(final View view,final boolean mode){
		ScaleAnimation animate;
		if(mode){
		 animate = new ScaleAnimation(1,5, 1, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animate.setDuration(1000);
		}else{
		 animate = new ScaleAnimation(5,1, 5, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animate.setDuration(1000);
		}
		// Keeps the view at 5x after growing until the reverse animation runs.
		animate.setFillAfter(true);
		animate.setAnimationListener(new Animation.AnimationListener(){
		          @Override
		          public void onAnimationEnd(Animation animation) {
		        	  
		        	  // Visibility changes wait for the animation to end, so the prompt appears
		        	  // only after the text has fully grown.
		        	  if(mode){
		  				FacebookText.setText("JOIN OUR FACEBOOK\nPAGE AND GET\n +0.5 Secs FOR\nEVERY ROUND");
		  				FacebookText.setVisibility((View.VISIBLE));
		  				fb.setVisibility(View.VISIBLE);
		  				x.setVisibility(View.VISIBLE);
		        	  }else{
		        		  FacebookText.setVisibility((View.GONE));
		        		    fb.setVisibility(View.GONE);
			  				x.setVisibility(View.GONE);
		        	  }
		              }
		          @Override
		          public void onAnimationRepeat(Animation animation) {

		          }

		          @Override
		          public void onAnimationStart(Animation animation) {

		          }
		      });

		view.startAnimation(animate);
	
	}
	//Visible Controll Game Over 
		public void Visible(boolean mode){

			// true shows the question views and allows play; false leaves only GameOver, go and
			// fbshare visible.
			if(mode){
				//Running Game
				Playing = true;
				GameOver.setVisibility((View.GONE));
				go.setVisibility((View.GONE));
				fbshare.setVisibility((View.GONE));
				Question.setVisibility((View.VISIBLE));
				TimeText.setVisibility((View.VISIBLE));
				// Blank until the timer starts posting times.
				TimeText.setText(" ");
				Suggested_Answer.setVisibility((View.VISIBLE));
				yes.setVisibility((View.VISIBLE));
				no.setVisibility((View.VISIBLE));
				LevelText.setVisibility((View.VISIBLE));
				FacebookText.setVisibility((View.GONE));
				fb.setVisibility(View.GONE);
  				x.setVisibility(View.GONE);
			}else{
				//Game Over
				Playing = false;
				GameOver.setVisibility((View.VISIBLE));
				go.setVisibility((View.VISIBLE));
				fbshare.setVisibility((View.VISIBLE));
				Question.setVisibility((View.GONE));
				TimeText.setVisibility((View.GONE));
				fb.setVisibility(View.GONE);
  				x.setVisibility(View.GONE);
  				FacebookText.setVisibility((View.GONE));
				Suggested_Answer.setVisibility((View.GONE));
				yes.setVisibility((View.GONE));
				no.setVisibility((View.GONE));
				LevelText.setVisibility((View.GONE));
			}
			
		}
		
	// Bump Animation
		public void Bump(final View view) {

			// Presses in from 0.8 to 1.025 in 100 ms, then the listener returns it to 1 in another
			// 100 ms.
			ScaleAnimation animate = new ScaleAnimation(0.8f, 1.025f, 0.8f,
					1.025f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animate.setDuration(100);
			animate.setFillAfter(false);
			animate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					ScaleAnimation animateAgain = new ScaleAnimation(1.025f, 1,
							1.025f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animateAgain.setDuration(100);
					animateAgain.setFillAfter(false);
					view.startAnimation(animateAgain);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});

			view.startAnimation(animate);

		}
        
    // TIMMER	
    Chronometer mChronometer;
    CountDownTimer mCountDownTimer;
    long countdownPeriod;

    //TIMER
    private Handler myHandler = new Handler();

    
    /**
     * timeInMillies is the time since startTime, timeSwap is an offset added to it (only ever 0
     * here), and finalTime is their sum, used for display and for the age.
     */
    long timeInMillies = 0L;
    long timeSwap = 0L;
    long finalTime = 0L;

    private long startTime = 0L;
    long TotalTime = 0L;
    
    //STOP TIMER
    public void stopTimer(){
   	    timeInMillies = 0L;
       timeSwap = 0L;
       finalTime = 0L;
       startTime = 0L;
    	
		    // The Runnable reposts itself with no delay, so it keeps running on the main thread
		    // until this removal, or the one in onDestroy.
		    myHandler.removeCallbacks(updateTimerMethod);
    }
    
    public void startTimer(){
    	// uptimeMillis is monotonic, so changes to the wall clock do not affect the elapsed time.
    	startTime = SystemClock.uptimeMillis();
 	   myHandler.postDelayed(updateTimerMethod, 0);
    }
    
    /**
     * Formats as m:ss:mmm; for example, 75250 ms gives 75 s, so 1 min 15 s and 250 ms, or
     * "1:15:250".
     */
    public String parseTime (long finalTime){
    	 int secs = (int) (finalTime / 1000);
         int mins = secs / 60;
         secs = secs % 60;
         int milliseconds = (int) (finalTime % 1000);
         return ""+mins + ":" + String.format("%02d", secs) + ":" + String.format("%03d", milliseconds);
    }
    //Timer to visual
    private Runnable updateTimerMethod = new Runnable() {

	    public void run() {

	        timeInMillies = SystemClock.uptimeMillis() - startTime;

	        finalTime = timeSwap + timeInMillies;

	        int secs = (int) (finalTime / 1000);
	        int mins = secs / 60;
	        secs = secs % 60;
	        int milliseconds = (int) (finalTime % 1000);

	        TimeText.setText("" + mins + ":" + String.format("%02d", secs) + ":"

	        + String.format("%03d", milliseconds));
	        
	        
	        // Zero delay reposts at once, so the text updates as often as the main looper runs it.
	        myHandler.postDelayed(this, 0);

	    }

	};

	public void fbshare(View view) {
		shareAppLinkViaFacebook();
	}

	private void shareAppLinkViaFacebook() {
		String urlToShare = "https://play.google.com/store/apps/details?id=math.reflex.genius";

		Intent intent = new Intent();

		try {

			// The explicit component targets the Facebook app's share handler. If that app is
			// missing, startActivity throws ActivityNotFoundException, which the catch handles.
			intent.setClassName("com.facebook.katana",
					"com.facebook.katana.activity.composer.ImplicitShareIntentHandler");

			intent.setAction("android.intent.action.SEND");

			intent.setType("text/plain");

			intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

			startActivity(intent);

		}

		catch (Exception e) {

			// The fallback opens the web sharer with the store link as the u parameter.
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="

			+ urlToShare;

			intent = new Intent(Intent.ACTION_VIEW, Uri

			.parse(sharerUrl));

			startActivity(intent);

		}

	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onBackPressed() {
		
	
		super.onBackPressed();

	}
	
	 @Override
	  public void onStart() {
	    super.onStart();
	    // Analytics start and stop reports are paired in onStart and onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }

	  @Override
	  protected void onDestroy() {
	    // Stops the self-reposting timer so it does not keep writing to this activity's views
	    // after it is destroyed.
	    myHandler.removeCallbacks(updateTimerMethod);
	    super.onDestroy();
	  }
	
}
