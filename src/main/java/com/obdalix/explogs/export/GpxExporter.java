package com.obdalix.explogs.export;

import com.obdalix.explogs.database.LocationDataBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes a track's locations as one GPX track segment, lat and lon first so GpxParser reads it back.
 */
public class GpxExporter {
	private String creator;

	public GpxExporter(String creator) {
		this.creator = creator;
	}

	/**
	 * Writes directory/fileName.gpx, overwriting it. Returns false when the file cannot be written.
	 */
	public boolean export(String fileName, String directory, ArrayList<LocationDataBean> locations) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(directory, fileName + ".gpx"), false));
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.write("<gpx version=\"1.1\" creator=\"" + creator + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">");
			writer.write("<trk><trkseg>");
			for (LocationDataBean data : locations) {
				writer.write("<trkpt lat=\"" + data.getLatitude() + "\" lon=\"" + data.getLongitude() + "\"><ele>"
						+ data.getAltitude() + "</ele></trkpt>");
			}
			writer.write("</trkseg></trk></gpx>");
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
