/*
 * Reads a KML file whose custom rr_ elements describe a recorded track. It fills a caller-supplied
 * TrackRecord and appends location and event beans to caller-supplied lists. A start tag does one
 * of three things, always using the tag's first attribute: sets a track field, creates a new
 * current bean, or sets one field on the current bean of that kind. The matching end tag appends
 * that bean to its list. Separately, the text of a coordinates element that follows Placemark and
 * LineString start tags is stored on the track as one string. The current beans, the last tag name
 * and three nesting flags are locals shared across events, so element order in the file decides
 * which object each value lands in.
 */
package com.obdalix.explogs.export;

import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KmlParser {

    /**
     * Must be non-null whenever the file contains rr_track elements or qualifying coordinates.
     * Otherwise a NullPointerException is raised, which parseKml reports as false.
     */
    private TrackRecord track;
    /**
     * Caller's lists, stored by reference and only appended to. A null list drops beans of that
     * kind, but their field tags are still parsed.
     */
    private ArrayList locations;
    private ArrayList memos;
    private ArrayList pictures;
    private ArrayList videos;
    private ArrayList voices;
    
    public KmlParser(TrackRecord track, ArrayList locations, ArrayList memos, ArrayList pictures, ArrayList videos, ArrayList voices) {
        this.track = track;
        this.locations = locations;
        this.memos = memos;
        this.pictures = pictures;
        this.videos = videos;
        this.voices = voices;
        
    }

    public boolean parseKml(String filename) {
    	// Becomes false only in the catch, so a readable file with none of the expected tags still
    	// returns true.
    	boolean result = true;
		// The current bean of each kind is null until its opening tag and replaced by a new object
		// at each later opening tag. A field tag such as rr_location_latitude before any
		// rr_location throws NullPointerException, and the parse ends with false.
		LocationDataBean location = null;
		EventDataBean memo = null;
		EventDataBean picture = null;
		EventDataBean video = null;
		EventDataBean voice = null;
		String tagname = null;
		int segment = 0;
		// Each flag is set by its start tag and never cleared by an end tag; only consuming
		// coordinates text clears all three.
		boolean inPlacemark = false;
		boolean inLineString = false;
		boolean inCoordinates = false;
		
        try (FileInputStream fis = new FileInputStream(filename)) {
			BufferedInputStream bis = new BufferedInputStream(fis);

			// get a factory
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			//get a new pull parser
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			//specify the input stream, encoding detected by the parser
			parser.setInput(bis, null);

			//fetch initial event type
			int eventType = parser.getEventType();

			//untill end of the document
			while (eventType != XmlPullParser.END_DOCUMENT) {

			    switch (eventType) {
			        case XmlPullParser.START_TAG:
			            tagname = parser.getName();
	                    // Tag names are compared whole, on local names and ignoring case. So
	                    // rr_location_speed never matches rr_location_speed_max, and the order of
	                    // the branches does not change the outcome.
	                    if(tagname.equalsIgnoreCase("Placemark")) {
	                    	inPlacemark = true;
                        } else if(tagname.equalsIgnoreCase("LineString")) {
                        	segment++;
	                    	inLineString = true;
	                    } else if(tagname.equalsIgnoreCase("coordinates")) {
	                    	inCoordinates = true;
			            } else if(tagname.equalsIgnoreCase("rr_track")) {
			            	// rr_track itself only marks the track as recorded; each value comes
			            	// from its own child tag.
			            	track.setRecorded(true);
			            } else if(tagname.equalsIgnoreCase("rr_track_title")) {
			            	// Each rr_track_ value is the first attribute's value, whatever that
			            	// attribute is named. A tag with no attributes makes
			            	// getAttributeValue(0) throw, ending the parse with false.
			            	track.setTitle(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_track_type")) {
			            	track.setType(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_track_level")) {
			            	track.setLevel(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_track_description")) {
			            	track.setDescription(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_track_start_time")) {
			            	// Times must be whole numbers: "1500" parses, while "1500.0" throws
			            	// NumberFormatException and the result becomes false.
			            	track.setStartTime(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_track_stop_time")) {
			            	track.setStopTime(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location")) {
			            	// Starts a new location. The field tags below land on it until the
			            	// next rr_location start tag.
			            	location = new LocationDataBean("");
			            } else if(tagname.equalsIgnoreCase("rr_location_latitude")) {
			            	// Latitude, longitude, elevations and grades are parsed as double.
			            	location.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_longitude")) {
			            	location.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_elevation")) {
			            	location.setAltitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_elevation_gain")) {
			            	location.setElevationGain(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_elevation_min")) {
			            	location.setElevationMin(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_elevation_max")) {
			            	location.setElevationMax(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_grade")) {
			            	location.setGrade(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_grade_min")) {
			            	location.setGradeMin(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_grade_max")) {
			            	location.setGradeMax(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_speed")) {
			            	// Speeds, direction, accuracy, total distance and total calorie are
			            	// parsed as float, so they lose precision compared with the double
			            	// fields.
			            	location.setSpeed(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_speed_max")) {
			            	location.setSpeedMax(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_speed_average")) {
			            	location.setSpeedAverage(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_speed_average_moving")) {
			            	location.setSpeedAverageMoving(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_direction")) {
			            	location.setBearing(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_accuracy")) {
			            	location.setAccuracy(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_total_distance")) {
			            	location.setTotalDistance(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_total_calorie")) {
			            	location.setTotalCalorie(Float.parseFloat(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_total_time")) {
			            	// Total time and moving time are long and must be whole numbers.
			            	// Moving distance is a double, unlike total distance, which is a
			            	// float.
			            	location.setTotalTime(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_moving_distance")) {
			            	location.setMovingDistance(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_total_time_moving")) {
			            	location.setTotalTimeMoving(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_activity")) {
			            	location.setActivity(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_location_event_flag")) {
			            	// The event flag must be an integer: "2" parses, "2.0" throws.
			            	location.setEventFlag(Integer.parseInt(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_location_save_date")) {
			            	location.setSaveDate(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_memo")) {
			            	// Memo, picture, video and voice events all use EventDataBean with
			            	// latitude, longitude, memo and save date fields. Only pictures,
			            	// videos and voices also read a path.
			            	memo = new EventDataBean();
			            } else if(tagname.equalsIgnoreCase("rr_event_memo_latitude")) {
			            	memo.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_memo_longitude")) {
			            	memo.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_memo_memo")) {
			            	memo.setMemo(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_event_memo_save_date")) {
			            	memo.setSaveDate(Long.parseLong(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_picture")) {
			            	picture = new EventDataBean();
			            } else if(tagname.equalsIgnoreCase("rr_event_picture_latitude")) {
			            	picture.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_picture_longitude")) {
			            	picture.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
			            } else if(tagname.equalsIgnoreCase("rr_event_picture_memo")) {
			            	picture.setMemo(parser.getAttributeValue(0));
			            } else if(tagname.equalsIgnoreCase("rr_event_picture_path")) {
			            	picture.setPath(parser.getAttributeValue(0));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_picture_save_date")) {
			        	    	picture.setSaveDate(Long.parseLong(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video")) {
			        	    	video = new EventDataBean();
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video_latitude")) {
			        	    	video.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video_longitude")) {
			        	    	video.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video_memo")) {
			        	    	video.setMemo(parser.getAttributeValue(0));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video_path")) {
			        	    	video.setPath(parser.getAttributeValue(0));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_video_save_date")) {
			        	    	video.setSaveDate(Long.parseLong(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice")) {
			        	    	voice = new EventDataBean();
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice_latitude")) {
			        	    	voice.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice_longitude")) {
			        	    	voice.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice_memo")) {
			        	    	voice.setMemo(parser.getAttributeValue(0));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice_path")) {
			        	    	voice.setPath(parser.getAttributeValue(0));
			        	    } else if(tagname.equalsIgnoreCase("rr_event_voice_save_date")) {
			        	    	voice.setSaveDate(Long.parseLong(parser.getAttributeValue(0)));
			        	    }
			            break;
		            
		            case XmlPullParser.END_TAG:
		            	tagname = parser.getName();
	                    // On an end tag, the current bean of that kind is appended. The variable
	                    // is not reset, so a repeated end tag without a new start tag appends the
	                    // same object again.
	                    if(tagname.equalsIgnoreCase("rr_location")) {
	                    	if(location != null) {
	                    		if(locations != null) {
	                    			locations.add(location);
	                    		}
	                    	}
	                    } else if(tagname.equalsIgnoreCase("rr_event_memo")) {
	                    	if(memo != null) {
	                    		if(memos != null) {
	                    			memos.add(memo);
	                    		}
	                    	}
	                    } else if(tagname.equalsIgnoreCase("rr_event_picture")) {
	                    	if(picture != null) {
	                    		if(pictures != null) {
	                    			pictures.add(picture);
	                    		}
	                    	}
	                    } else if(tagname.equalsIgnoreCase("rr_event_video")) {
	                    	if(video != null) {
	                    		if(videos != null) {
	                    			videos.add(video);
	                    		}
		                    }
	                    } else if(tagname.equalsIgnoreCase("rr_event_voice")) {
	                    	if(voice != null) {
	                    		if(voices != null) {
	                    			voices.add(voice);
	                    		}
		                    }
	                    }
	                    break;
	
		            case XmlPullParser.TEXT:
		            	// tagname is the last start or end tag name. Text is taken only when
		            	// Placemark, LineString and coordinates start tags have all been seen
		            	// since text was last taken.
		            	if(tagname.equalsIgnoreCase("coordinates")) {
	                    	if(inPlacemark) {
	                    		if(inLineString) {
	                    			if(inCoordinates) {
	                    				// Clearing all three flags means a second LineString in
	                    				// the same Placemark is skipped unless another Placemark
	                    				// start tag comes first. Example: Placemark, Point,
	                    				// coordinates "P", then LineString, coordinates "A". "P"
	                    				// is skipped because inLineString is still false, and "A"
	                    				// is stored.
	                    				inPlacemark = false;
	                    				inLineString = false;
	                    				inCoordinates = false;
	    			                    String coordinates = parser.getText();
	    			                    // The whole text of the element goes to the track as a
	    			                    // single string, not split into points. Each qualifying
	    			                    // coordinates element calls setCoordinates again.
	    			                    track.setCoordinates(coordinates);
	                    			}
	                    		}
	                    	}
			    		}
		            	break;
			    }

			    //move on to the next event
			    eventType = parser.next();
			}
        } catch(Exception e) {
            // Beans already appended and track fields already set stay in place after a failure.
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
