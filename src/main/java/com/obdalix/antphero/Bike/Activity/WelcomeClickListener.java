/*
 * Click handler that opens the Welcome activity, using the Help activity it was given as the
 * starting context.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.view.View;

class WelcomeClickListener implements View.OnClickListener {

	final Help help;
	
	WelcomeClickListener(Help help) {
		this.help = help;
	}
	
	@Override
	public void onClick(View v) {
		help.startActivity(new Intent(help, Welcome.class));
	}
}
