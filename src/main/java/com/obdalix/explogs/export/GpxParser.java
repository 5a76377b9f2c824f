/*
 * Reads a GPX file with an XML pull parser and appends a LocationPoint to the caller's list for
 * trkpt and rtept elements. Each point gets latitude and longitude from its attributes, altitude
 * from ele text, and a check index equal to the number of trk elements opened so far. Local
 * variables carry state from one event to the next: the last tag name, the point being built, and
 * flags saying whether a point is waiting to be added and whether ele text is expected. parseGpx
 * returns true only when the list is non-null and the whole document is walked without an
 * exception. Points appended before a failure stay in the list.
 */
package com.obdalix.explogs.export;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GpxParser {

    /**
     * The caller's list, stored by reference. parseGpx only appends to it and never clears it, so
     * repeated calls add up. When it is null, parseGpx skips parsing and returns false.
     */
    private ArrayList points;

    public GpxParser(ArrayList points) {
        this.points = points;
    }

    /**
     * Acts only on START_TAG, END_TAG and TEXT events, in document order. Any exception is printed
     * and makes the result false, for example a missing file, malformed XML, a non-numeric
     * coordinate, or a point with fewer than two attributes.
     */
    public boolean parseGpx(String filename) {
        // Holds the most recent start or end tag name, so a TEXT event is judged by whichever tag
        // came last rather than by its enclosing element.
        String tagname = null;
        boolean trackpt = false;
        // Set at an ele start tag and cleared after its first text is read. Whitespace after the
        // ele end tag still sees tagname as ele, and without this flag it would reach parseDouble
        // and throw.
        boolean elev = false;
        // Counts trk start tags. Points before any trk, such as route points in a file without
        // tracks, get check index 0, and points inside the second trk get 2.
        int segment = 0;
        LocationPoint point = null;
        boolean result = false;
        
        if(points != null) {
            try (FileInputStream fis = new FileInputStream(filename)) {
                BufferedInputStream bis = new BufferedInputStream(fis);

                // get a factory
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();

                //get a new pull parser
                factory.setNamespaceAware(true);
                // Because namespace awareness was turned on just above, getName returns local
                // names without a prefix, so a prefixed trkpt still matches below.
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
                            if(tagname.equalsIgnoreCase("trk")) {
                                segment += 1;
                            } else if(tagname.equalsIgnoreCase("trkpt")) {
                                point = new LocationPoint();
                                // Latitude and longitude are taken from the first two attributes.
                                // If the first is named lat, the order is lat then lon; otherwise
                                // the order is taken as swapped. Example: lon="8.5" lat="47.3"
                                // gives latitude 47.3 from index 1 and longitude 8.5 from index 0.
                                if("lat".equalsIgnoreCase(parser.getAttributeName(0))) {
                                    point.setCheckIndex(segment);
                        	            point.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
                        	            point.setLongitude(Double.parseDouble(parser.getAttributeValue(1)));
                        	        } else {
                                    point.setCheckIndex(segment);
                        	            point.setLatitude(Double.parseDouble(parser.getAttributeValue(1)));
                        	            point.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
                        	        }
                        	        trackpt = true;
                            } else if(tagname.equalsIgnoreCase("rtept")) {
                                point = new LocationPoint();
                                if("lat".equalsIgnoreCase(parser.getAttributeName(0))) {
                                    point.setCheckIndex(segment);
                        	            point.setLatitude(Double.parseDouble(parser.getAttributeValue(0)));
                        	            point.setLongitude(Double.parseDouble(parser.getAttributeValue(1)));
                        	        } else {
                                    point.setCheckIndex(segment);
                        	            point.setLatitude(Double.parseDouble(parser.getAttributeValue(1)));
                        	            point.setLongitude(Double.parseDouble(parser.getAttributeValue(0)));
                        	        }
                        	        trackpt = true;
                            } else if(tagname.equalsIgnoreCase("ele")) {
                                elev = true;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagname = parser.getName();
                            // A pending point is added at the first end tag after its start,
                            // whichever element that closes; with an ele child first, that is the
                            // ele end tag.
                            if(trackpt) {
                                if(point != null) {
                                    // point keeps referring to the added object until the next
                                    // trkpt or rtept, so a later ele text still sets the altitude
                                    // of the entry already in the list.
                                    points.add(point);
                                }
                                trackpt = false;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if(tagname.equalsIgnoreCase("ele")) {
                                if(elev) {
                                    String ele = parser.getText();
                                    if(point != null && ele != null) {
                                        point.setAltitude(Double.parseDouble(ele));
                                    }
                                    elev = false;
                                }
                            }
                            break;
                    }

                    //move on to the next event
                    eventType = parser.next();
                }
                // Reached only after END_DOCUMENT, so any exception leaves the result false.
                result = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
