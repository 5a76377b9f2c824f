/*
 * Stops recording on confirmation. It clears the saved pause state and reads the last track id,
 * which defaults to 0 when none is stored, along with the service start time. It passes these as
 * strings to StopTrackingTask, with a leading 0, then stops tracking and closes dialog 0.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Bike.Complete.StopTrackingTask;
import com.obdalix.antphero.Walk.R;

class StopRecordClickListener implements View.OnClickListener {
    final Main owner;

    StopRecordClickListener(Main bike) {
        owner = bike;
    }

    @Override
    public void onClick(View v) {

        // The pending flag blocks a second tap from starting another stop task while one is under
        // way; StopRecordCancelListener clears it again.
        if (!owner.pending) {

            owner.pending = true;

            owner.prefs.edit().putBoolean("IsTrackingPause", false).commit();

            long trackId = owner.prefs.getLong("LastUsedTrackId", 0);
            long startTime = owner.getServiceStartTime();

            new StopTrackingTask(owner, owner.getString(R.string.progress_dialog_record_stoping)).execute(String.valueOf(0), String.valueOf(trackId),
                    String.valueOf(startTime));

            owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 코스 종료하기 클릭" + " in "
                    + owner.tabTitles[owner.pager.getCurrentItem()], 0);

            // stopTracking runs after the task has been started, so the task gets the track id and
            // start time read before tracking stops.
            owner.stopTracking();

            owner.dismissDialog(0);
        }

    }
}
