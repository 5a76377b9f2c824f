/*
 * Shows a swipeable manual. A ViewFlipper holds the pages, a row of dot images marks the current
 * one, and a tappable area sends a feedback mail. Touches go to a GestureDetector, whose onFling
 * decides by distance and speed whether to step forward or back. Each step updates currentPage
 * with wrap-around, asks ViewFlipperController to move, and repaints the dots. currentPage is
 * tracked here apart from the flipper, so page moves must go through showNextPage or
 * showPreviousPage to keep the dots in step.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.ui.ViewFlipperController;

import java.net.URLEncoder;

public class ManualActivity extends BikeBaseActivity implements GestureDetector.OnGestureListener{
	GestureDetector gestureDetector;
	int currentPage;
	
	LinearLayout dotContainer;
	ViewFlipper viewFlipper;
	/**
	 * The wrap-around arithmetic uses this fixed count, but the dots are built from the flipper's
	 * child count. The two are expected to match for the lit dot to follow the page.
	 */
	int pageCount = 6;
	private ViewFlipperController flipperController;
	LinearLayout feedbackWrapper;
	
	/**
	 * Show the previous page
	 */
	private void showPreviousPage() {	
		// Adding pageCount before subtracting keeps the result non-negative: from page 0,
		// (6+0-1)%6 gives 5, the last page.
		currentPage = (pageCount+currentPage-1) % pageCount;
		// This class passes 0 to move backwards and 1 to move forwards.
		flipperController.move(0);
		updateDots();		
	}
	
	/**
	 * Show the next page
	 */
	private void showNextPage() {	
		// From page 5, (5+1)%6 gives 0, wrapping back to the first page.
		currentPage = (currentPage+1) % pageCount;
		flipperController.move(1);
		updateDots();
	}

	
	/**
	 * Make And Run E-mail Intent
	 */
	final void sendFeedbackMail() {
		// Builds the same mailto intent and body as the About screen's feedback listener, but adds
		// no subject extra.
		Intent email = new Intent(); 
		email.setAction(Intent.ACTION_VIEW); 
		String emailAddress = URLEncoder.encode(getString(R.string.emailFeedBack));			
		final String uri ="mailto:" + emailAddress;
		email.setData(Uri.parse(uri));
		StringBuilder extra = new StringBuilder();
		extra.append("\n\n\n\n");
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			String val = info.packageName;
			val += " " + info.versionName;
			val += "_" + info.versionCode;
			extra.append(val);
			extra.append( "\n");
		} catch (PackageManager.NameNotFoundException e) {
		}		
		extra.append("----------------------\n");
		extra.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("\n");
		extra.append("MODEL: ").append(Build.MODEL).append('\n');
		extra.append("DISPLAY: ").append(Build.DISPLAY).append('\n');
		// Unlike the About screen's mail, the VERSION line here uses the release string rather
		// than the codename.
		extra.append("VERSION: ").append(Build.VERSION.RELEASE).append(" ").append(Build.VERSION.SDK_INT);
		email.putExtra(Intent.EXTRA_TEXT, extra.toString());
		startActivity(email);
	}	

	/**
	 * Exactly one dot, the one whose index equals currentPage, gets the on image and every other
	 * dot gets the off image. Every child of the container is cast to ImageView, so only dots may
	 * be added to it.
	 */
	private void updateDots() {
		for (int index=0; index< this.dotContainer.getChildCount(); index++) {
			if (index == currentPage) {
				((ImageView)this.dotContainer.getChildAt(index)).setImageResource(R.drawable.ic_dot_on);
			} else {
				((ImageView)this.dotContainer.getChildAt(index)).setImageResource(R.drawable.ic_dot_off);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected String getScreenName() {
		return "ManualActivity";
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manual);
		// The activity itself is the gesture listener; onTouchEvent at the end of the class feeds
		// it raw touch events.
		this.gestureDetector = new GestureDetector(this);
		this.currentPage = 0;
		
		this.viewFlipper = (ViewFlipper) this.findViewById(R.id.main_viewflipper);
		this.feedbackWrapper = (LinearLayout)findViewById(R.id.linearlayoutWrapFeedback);
	    
		dotContainer = (LinearLayout)findViewById(R.id.linearlayout_wrap_dot);
		viewFlipper.setDisplayedChild(0);
		
		this.flipperController = new ViewFlipperController(viewFlipper);
		this.flipperController.setCurrentIndex(0);
		// One dot is added per flipper page, and every dot but the last gets a 10-pixel right
		// margin, so six pages give five gaps.
		for (int index=0; index< viewFlipper.getChildCount(); index++) {
			ImageView dotview = new ImageView(this);			
			LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			
			if (index < viewFlipper.getChildCount() -1)
				params.rightMargin = 10;
				
			dotContainer.addView(dotview, params);
		}

		feedbackWrapper.setOnClickListener(new ManualFeedbackClickListener(this));
		// Runs after the dots exist, so dot 0 starts highlighted.
		this.updateDots();
	} 

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
		boolean result = false;
		
		// Any exception during the check is swallowed, and the fling is then reported as
		// unhandled.
		try {
			// A drag with more than 250 pixels of vertical travel is not treated as a page swipe.
			if (Math.abs(motionEvent1.getY() - motionEvent2.getY()) > 250) {
				// mostly vertical: not a page swipe
			} else if (motionEvent1.getX() - motionEvent2.getX() > 120 
					&& Math.abs(velocityX) > 200) {				
				// Leftward swipe: the finger ended more than 120 pixels left of its start and
				// moved faster than 200 pixels per second. For example, x 400 to x 250 is 150
				// pixels, which opens the next page.
				showNextPage();
				result = true;
			} else if (motionEvent2.getX() - motionEvent1.getX() > 120
					&& Math.abs(velocityX) > 200) {				
				// A rightward swipe of the same size and speed goes back one page.
				showPreviousPage();
				result = true;
			}
		} catch (Exception e) {
		}
		
		// True tells the detector the fling was consumed.
		return result;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity passes through the detector, which calls onFling
		// when a swipe ends.
		return this.gestureDetector.onTouchEvent(event);		
	}
}
