/*
 * Handles a dialog button press for one notice. It clears the notice's new flag in memory and in
 * the notice table through the application's shared NoticeDao, without checking which button was
 * pressed.
 */
package com.obdalix.checker;

import android.app.Activity;
import android.content.DialogInterface;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;

    class OpenNoticeClickListener implements DialogInterface.OnClickListener
    {

        final NoticeModel model;
        private final Activity activity;

        OpenNoticeClickListener(NoticeModel modelInfo, Activity activity)
        {
            model = modelInfo;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The row id holds the notice's "ids" key, which markNoticeRead matches.
            model.setNew(false);
            ((ExplogsWalkApplication) activity.getApplication()).getNoticeDao().markNoticeRead(model.getRowId());
        }
    }
