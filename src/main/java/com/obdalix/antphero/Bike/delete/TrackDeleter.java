package com.obdalix.antphero.Bike.delete;

import android.content.Context;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;

import java.util.ArrayList;

/**
 * Deletes an entire track with all associated location and events. It is executed in a background
 * thread by {@link DeleteTrackTask}.
 * 
 */
public class TrackDeleter {

	/** Interface to the database */
	private TrackDao database;

	/**
	 * The application object must be an ExplogsWalkApplication, or the cast throws.
	 */
	public TrackDeleter(Context context) {
		database = new TrackDao(((ExplogsWalkApplication) context.getApplicationContext()).getDatabase());
	}

	/**
	 * Eliminates the track with specified id.
	 * 
	 * @param trackId
	 * @return true if the operation was a success, false otherwise
	 */
	public boolean deleteTrack(long trackId) {

		// Returns the DAO's success flag; DeleteTrackTask does not read it.
		return database.deleteRows("track", "track_id=" + trackId, null);

	}// deleteTrack

	/**
	 * Eliminates all the locations with the specified trackId
	 * 
	 * @param trackId
	 * @return true if the operation was a success, false otherwise
	 */
	public boolean deleteLocations(long trackId) {
		return database.deleteRows("location", "track_id=" + trackId, null);
	}

	/**
	 * Eliminates all events associated with the specified track
	 * 
	 * @param trackId
	 */
	public void deleteEvents(long trackId) {
		//get list of locations marked as events
		ArrayList<LocationDataBean> list = database.queryLocationsFiltered("track_id=" + trackId + " and location_event_flag=1", null);
		// A null list deletes nothing. The event tables are cleared by track id, so one flagged
		// location removes every memo, picture, video and voice row of the track; with no flagged
		// location they stay.
		if (list != null) {
			for (LocationDataBean location : list) {
				//delete all event information associated with the location
				//memos, pictures, ...
				database.deleteRows("event_memo", "track_id=" + location.getTrackId(), null);
				database.deleteRows("event_picture", "track_id=" + location.getTrackId(), null);

				database.deleteRows("event_video", "track_id=" + location.getTrackId(), null);
				database.deleteRows("event_voice", "track_id=" + location.getTrackId(), null);
			}
		}
	}

}// TrackDeleter
