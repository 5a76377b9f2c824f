/*
 * Ticks the recording clock on timerHandler. Each tick turns uptime since startTime into whole
 * seconds, handles pause and resume through pauseNotified, and schedules the next tick.
 */
package com.obdalix.antphero.Bike.Service;

import android.os.SystemClock;

final class RecordingClock implements Runnable{
	final ExplogsWalkService service;
	RecordingClock(ExplogsWalkService me){
		service = me;
	}
	@Override
	public void run(){
		long start = service.startTime;
		long elapsed = (SystemClock.uptimeMillis() - start) / 1000;

		// While paused, elapsedTime is frozen and pauseRecording runs only once.
		if(ExplogsWalkService.paused){
			if(!service.pauseNotified){
				service.pauseRecording();
				service.pauseNotified = true;
				
			}
		}else{
			if(service.pauseNotified){
				service.restartRecording();
			}
			ExplogsWalkService.elapsedTime = service.baseTime + elapsed;
			service.sendStatusMessage();
		}
		
		long seconds = elapsed % 60;
		long minutes = elapsed / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		// Splitting into hours, minutes and seconds rebuilds elapsed, so offset is (elapsed + 1) ×
		// 1000. Example: start = 10000 and now = 13400 give elapsed = 3, so the next tick is at
		// 14000.
		long offset = (seconds + minutes*60 + hours*3600 + 1) * 1000;

		// tell the UI thread to update display of run time

		service.timerHandler.postAtTime(this, start + offset); //여기서 초가 계속 갱신되는 것
	}
}
