/*
 * Forwards soft-keyboard show and hide events to LoginActivityBikeTrack, which collapses its
 * decorative views while the keyboard is up.
 */
package com.obdalix.antphero.Bike.Login;

import com.obdalix.widget.OnSoftKeyboardListener;

class KeyboardVisibilityListener implements OnSoftKeyboardListener
{

    final LoginActivityBikeTrack activity;

    KeyboardVisibilityListener(LoginActivityBikeTrack activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardVisibilityChanged(boolean showing)
    {
        activity.setLoginViewsHidden(showing);
    }
}
