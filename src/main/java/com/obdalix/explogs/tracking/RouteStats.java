/*
 * Accumulates workout statistics from successive readings: distance, energy, paused time, speeds,
 * grade, altitude range and ascent. addDistance stores the latest segment length and altitude
 * change, which addEnergy and getGradeStats then read, so it must run first for each fix. The set
 * and restore methods load saved totals back in. No method synchronizes, so callers must keep
 * calls on one thread.
 */
package com.obdalix.explogs.tracking;

import android.location.Location;

import com.obdalix.explogs.util.Utils;

import java.util.ArrayList;

public class RouteStats {

	private Location lastLocation = null;
	private double totalDistance = 0.0; // meters
	private double previousAltitude = 0.0;
	private double segmentDistance = 0.0; // meters
	private double altitudeChange = 0.0; // meters
	
	private double totalEnergy = 0.0;
	private double maxSpeed = -1.0;
	private long pauseStart = -1;
	private long pausedTime = 0;
	private double minSample = Double.MAX_VALUE;
	private double maxSample = -Double.MAX_VALUE;
	private double prevSample = -1.0;
	private double totalAscent = 0.0;
	private double currentGrade = Double.MAX_VALUE;
	private double minGrade = Double.MAX_VALUE;
	private double maxGrade = Double.MIN_VALUE;
	private ArrayList gradeSamples = new ArrayList();
	
	private double prevDistance = 0.0;
	private double prevSpeed = 0.0;
	
	private ArrayList jitterSamples = new ArrayList();
	
	
	public double addEnergy(int sportType, int weight, int age) {
		
		// Sanity checks
		if (weight <= 20) weight = 20;
		
		double deltaKcal = 0.0;
		
		// Example for type 0: weight 70 over a 100 m segment gives 7000 / 779.9 ≈ 8.98, and age
		// code 2 doubles it to ≈ 17.95; other age codes leave it as is.
		switch(sportType) {
		
		case 0:
			deltaKcal = ((weight * segmentDistance) / 779.9f);
			if (0.0 < deltaKcal) {
				switch(age) {
				
				case 1: deltaKcal *= 1.4f; break;
				case 2: deltaKcal *= 2.0; break;
				case 3: deltaKcal *= 2.2f; break;
				}
			} else deltaKcal = 0.0;
			break;
		case 1:
			deltaKcal = ((weight * segmentDistance) / 879.9f);
			if (0.0 < deltaKcal) {
				switch(age) {
				
				case 0: deltaKcal /= 1.3f; break;
				case 1: deltaKcal *= 2.3f; break;
				default: deltaKcal /= 1.3f; break;
				}
			} else deltaKcal = 0.0;
			break;
			default: deltaKcal = ((weight * segmentDistance) / 879.9f) / 1.3f;
		}

		totalEnergy += deltaKcal;
		
		return totalEnergy;
	}
	
	public double addDistance(Location currentLocation) {
		if (lastLocation == null) {
			lastLocation = currentLocation;
		} else {
			// The first call only stores the location, so no distance is counted until a second
			// fix arrives.
			segmentDistance = lastLocation.distanceTo(currentLocation);
			// The change is absolute, so grades derived from it are never negative.
			altitudeChange = Math.abs(lastLocation.getAltitude() - currentLocation.getAltitude());
			totalDistance += segmentDistance;
			lastLocation = currentLocation;
		}
		
		return totalDistance;
	}
	
	public void setEnergy(double kcals) {
		totalEnergy = kcals;
	}
	
	public void setLimits(double min, double max, double totalAscent) {
		minSample = min;
		maxSample = max;
		this.totalAscent = totalAscent;
	}
	
	// Accumulates how many seconds the user was stationary.
	public void updatePauseTimer(long elapsedTime, double speed, double threshold) {
		double speedInKph = Utils.convertSpeed(0, speed);
		
		if (threshold < speedInKph) {
			// A positive pauseStart means a pause is running; its length is added in whole
			// seconds, truncated per pause.
			if (0 < pauseStart) {
				pausedTime += ((System.currentTimeMillis() - pauseStart) / 1000);
				pauseStart = -1;
			}
		} else {
			if (pauseStart == -1) pauseStart = System.currentTimeMillis();
		}
	}
	
	public void restoreState(Location location, double distance) {
		lastLocation = location;
		totalDistance = distance;
	}
	
	public double averageSpeed(long elapsedTime) {
		// An elapsedTime of 0 yields Infinity or NaN, since the division is in double.
		return totalDistance / elapsedTime;
	}
	
	// Returns [current, min, max] grade percent values.
	public double[] getGradeStats() {
		
		// Filter out jittering
		if (0.0 < segmentDistance && 0.0 < altitudeChange) {
			
			int size = gradeSamples.size();
			if (size < 5) {
				// Example: a 2 m altitude change over 50 m gives 4%.
				currentGrade = (altitudeChange / segmentDistance) * 100;
				gradeSamples.add(currentGrade);
				
				return new double[] { currentGrade, minGrade, maxGrade };
			}
			
			if (0 < size) {
				// Once five samples are buffered, currentGrade is lowered to the smallest of them
				// and the min and max extremes are updated; this call's own segment is not
				// sampled.
				for (int i=0; i<gradeSamples.size(); i++) {
					if (((Double) gradeSamples.get(i)).doubleValue() < currentGrade) {
						currentGrade = ((Double) gradeSamples.get(i)).doubleValue();
					}
				}
				gradeSamples.clear();
				
				if (currentGrade < minGrade) minGrade = currentGrade;
				if (maxGrade < currentGrade) maxGrade = currentGrade;
			}
		}

		return new double[] { currentGrade, minGrade, maxGrade };
	}
	
	public int getSpeedTrend() {
		int trend = -1;
		double distanceDelta = totalDistance - prevDistance;
		// Distance since the last call is taken as covered in 60 seconds: 500 m gives 500 / 60 /
		// 1000 × 3600 = 30.
		double speed = (distanceDelta/60/1000) * 3600;
		prevDistance += distanceDelta;
		double speedDelta = speed-prevSpeed;
		prevSpeed = speed;
		
		// Codes: change under 2 either way gives 0; 2 to under 4 gives 1; 4 or more gives 2; -2 to
		// above -4 gives 3; -4 or less gives 4; NaN keeps -1.
		if (speedDelta > -2.0) {
			if (speedDelta >= 2.0) {
				trend = 2;
				if (speedDelta < 4.0) trend = 1;
			} else trend = 0; 
		} else if (speedDelta <= -2.0) {
			trend = 3;
			if (speedDelta <= -4.0) trend = 4;
		}
		
		return trend;
	}
	
	public void setGradeStats(double current, double min, double max) {
		currentGrade = current;
		minGrade = min;
		maxGrade = max;
	}
	
	public void setPausedTime(long time) {
		pausedTime = time;
	}
	
	public void setMaxSpeed(double max) {
		maxSpeed = max;
	}
	
	public long getMovingTime(long totalTime) {
		return (totalTime - pausedTime);
	}
	
	public double updateMaxSpeed(double speed) {
		if (maxSpeed < speed) maxSpeed = speed;
		return maxSpeed;
	}
	
	public double getAverageMovingSpeed(long totalTime) {
		// pausedTime is in seconds, so totalTime has to be in seconds too.
		return totalDistance/(totalTime - pausedTime);
	}
	
	public double[] updateAltitudeStats(double currentAltitude) {
		if (currentAltitude < minSample) minSample = currentAltitude;
		if (maxSample < currentAltitude) maxSample = currentAltitude;
		// -1.0 marks that no altitude has been seen yet, so the first one seeds prevSample.
		if (prevSample == -1.0) prevSample = currentAltitude;
		
		double delta;
		if (0.0 < currentAltitude) {
			delta = currentAltitude - prevSample;
			// Only steps over 3 m count: 100 to 102 to 105 adds nothing, because each step is 2 or
			// 3 m.
			if (3.0 < delta) totalAscent += delta;
			prevSample = currentAltitude;
		}
		
		return new double[] { minSample, maxSample, totalAscent };
	}
	
	// Returns 0 when the sample repeats the last five buffered samples.
	public double smoothSample(double sample) {
		// Samples are returned unchanged while five are buffered; the next call checks against
		// them, then empties the buffer, and that call's sample is not stored.
		if (jitterSamples.size() < 5) {
			jitterSamples.add(sample);
		} else {
			boolean skip = (sample == ((Double) jitterSamples.get(0)).doubleValue() && sample
				== ((Double) jitterSamples.get(1)).doubleValue() && sample
				== ((Double) jitterSamples.get(2)).doubleValue() && sample
				== ((Double) jitterSamples.get(3)).doubleValue() && sample
				== ((Double) jitterSamples.get(4)).doubleValue());
			
			jitterSamples.clear();
			if (skip) sample = 0.0;
		}
		
		return sample;
	}
}
