/*
 * Shows one notice passed in the intent extra named data. The title is drawn in white at 31 px,
 * followed by the creation date in grey at 21 px, with the body text below. Both onCreate and
 * onNewIntent feed loadNotice, which replaces the stored notice and re-renders. A new intent
 * delivered to a running instance therefore updates the screen.
 */
package com.obdalix.antphero.Bike.Setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.checker.NoticeModel;

public class NoticeActivity extends BikeBaseActivity {
	TextView titleView;
	TextView contentView;

	NoticeModel notice;
	
	/**
	 * Load Notice In Intent
	 */
	private void loadNotice(Intent intent) {
		// An intent without the extra leaves the current notice and views untouched.
		if (intent != null && intent.getParcelableExtra("data") != null) {
			this.notice = intent.getParcelableExtra("data");
			renderNotice();
		}		
	}
	
	/**
	 * Render Notice To View
	 */
	private void renderNotice() {
		if (this.notice != null) {
			try {
				// Clearing first lets the append below rebuild the whole styled title on each
				// render, instead of adding to the previous one.
				this.titleView.setText("");
				SpannableStringBuilder sbTitle = new SpannableStringBuilder(this.notice.getTitle());
				sbTitle.setSpan(
					new ForegroundColorSpan(Color.rgb(255,255,255)), 
					0, sbTitle.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sbTitle.setSpan(
					new AbsoluteSizeSpan(31), 
					0, sbTitle.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// getYear on java.util.Date counts from 1900 and getMonth from 0, hence the
				// offsets. The result reads year.month.day with two leading spaces and no zero
				// padding.
				SpannableStringBuilder sbDate = 
					new SpannableStringBuilder(
						"  "
						+ String.valueOf(this.notice.getCreateDate().getYear()+1900)
						+ "."
						+ String.valueOf(this.notice.getCreateDate().getMonth()+1)
						+ "."
						+ String.valueOf(this.notice.getCreateDate().getDate())
					);
				sbDate.setSpan(
					new ForegroundColorSpan(Color.rgb(181,181,181)), 
					0, sbDate.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sbDate.setSpan(
					new AbsoluteSizeSpan(21), 
					0, sbDate.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				sbTitle.append(sbDate);
				this.titleView.append(sbTitle);
			} catch (Exception e) {
				// If building the styled title throws, for example on a null creation date, the
				// title falls back to plain white HTML with no date.
				this.titleView.setText(Html.fromHtml("<html><body><font size=\"25\" color=\"#ffffff\">"
						+ this.notice.getTitle()
						+ "</font></body></html>"));
			}
			// The content is set outside the try, so it appears whichever way the title was built.
			this.contentView.setText(this.notice.getContent());
		} else {
			// With no notice loaded, the activity closes rather than show empty views.
			this.finish();
		}
	}	
	
	@Override
	protected String getScreenName() {
		return "NoticeActivity";
	}	
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notice_detail);
		this.titleView = (TextView) this.findViewById(R.id.title);
		this.contentView = (TextView)this.findViewById(R.id.content);
		this.loadNotice(this.getIntent());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.loadNotice(intent);
	}
}
