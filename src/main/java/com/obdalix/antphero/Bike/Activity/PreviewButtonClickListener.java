/*
 * One click handler serves Preview's playback and title-bar buttons, dispatched on the clicked
 * view's id. The back and front buttons change playback speed by moving refreshTime in steps of
 * 300 alongside the displayed multiplier playState. The play button drives the running/paused
 * states. The title-bar button cycles the view flipper and logs the page it lands on. Each branch
 * reads and writes Preview's fields directly, and ids not listed do nothing.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class PreviewButtonClickListener implements View.OnClickListener {
	final Preview preview;

	PreviewButtonClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_button_back:
                preview.trackEvent(preview.getScreenName(), "click", "재생 속도 감소"
                        , 0);
                // The back-button event is logged even when playback is not running, but the speed
                // only changes while it runs.
                if (preview.running) {
                    // playState 1 is the floor: from refreshTime 600 and playState 2, one click
                    // gives 900 and 1, and the next click shows the minimum toast.
                    if (preview.playState > 1) {
                        preview.refreshTime = preview.refreshTime + 300;
                        preview.playState--;
                        preview.playSpeedView.setText(preview.getString(R.string.play_speed) + preview.playState + " X");
                    } else {
                        preview.toast
                                .setText(R.string.toast_preview_playing_speed_min_message);
                        preview.toast.show();
                    }
                }
                break;
            case R.id.main_button_play:
                // Playback needs at least three route points; a null or shorter list only shows
                // the no-data toast.
                if (preview.routePoints == null || preview.routePoints.size() < 3) {
                    preview.toast.setText(R.string.track_review_nodata);
                    preview.toast.show();
                } else {
                    // Not running and not paused starts from the beginning, not running but paused
                    // resumes, and running pauses.
                    if (!preview.running) {
                        if (!preview.paused) {
                            preview.trackEvent(preview.getScreenName(), "click", "코스 보기 시작"
                                    , 0);
                            preview.startPlayback();
                        } else {
                            preview.trackEvent(preview.getScreenName(), "click", "코스 보기 다시 시작"
                                    , 0);
                            preview.resumePlayback();
                        }
                    } else {
                        preview.trackEvent(preview.getScreenName(), "click", "코스 보기 멈춤"
                                , 0);
                        preview.pausePlayback();
                    }
                }
                break;
            case R.id.main_button_front:
                if (preview.running) {
                    preview.trackEvent(preview.getScreenName(), "click", "재생 속도 증가"
                            , 0);
                    // refreshTime cannot drop below 300: from 900 and playState 1, clicks give 600
                    // and 2, then 300 and 3. The next click shows the maximum toast, because 300 <
                    // 600.
                    if (preview.refreshTime < 600) {
                        preview.toast
                                .setText(R.string.toast_preview_playing_speed_max_message);
                        preview.toast.show();
                    } else {
                        preview.playState++;
                        preview.refreshTime = preview.refreshTime - 300;
                        preview.playSpeedView.setText(preview.getString(R.string.play_speed) + preview.playState + " X");
                        // Pending message 1 entries are cleared before a new one is sent, so a
                        // speed change does not leave two of them queued.
                        preview.uiHandler.removeMessages(1);
                        preview.uiHandler.sendEmptyMessage(1);
                    }
				} else {
					preview.trackEvent(preview.getScreenName(), "click",
							"코스 보기 멈춘 상태에서 재생 속도 증가", 0);
                }
                break;
            case R.id.title_bar_button_first:
                // The branch below follows whatever view is current after move(1), not
                // the view shown before the click.
                preview.viewFlipperController.move(1);
                switch (preview.viewFlipperController.getCurrentIndex()) {
                    case 0:
                        preview.trackEvent(preview.getScreenName(), "click",
                                "액션바 페이지 전환 버튼 in 맵(프리뷰)", 0);
                        preview.trackScreen(preview.getScreenName() + "/map");
                        preview.switchViewButton.setImageResource(R.drawable.ic_dashboard_48);
                        break;
                    case 1:
                        preview.trackEvent(preview.getScreenName(), "click",
                                "액션바 페이지 전환 버튼 in 대쉬보드(프리뷰)", 0);
                        preview.trackScreen(preview.getScreenName() + "/dashboard");
                        preview.switchViewButton.setImageResource(R.drawable.ic_map_48);
                        break;
                    // The graph case leaves the toggle icon as it is, while the map page shows the
                    // dashboard icon and the dashboard page shows the map icon.
                    case 2:
                        preview.trackEvent(preview.getScreenName(), "click",
                                "액션바 페이지 전환 버튼 in 그래프(프리뷰)", 0);
                        preview.trackScreen(preview.getScreenName() + "/bigGraph");
                        break;
                    default:
                        preview.trackScreen(preview.getScreenName() + "/default");
                        break;
                }
                // The route is redrawn after every page switch, whichever page is now current.
                preview.refreshRoute();
                break;
            default:
                break;
        }
    }
}
