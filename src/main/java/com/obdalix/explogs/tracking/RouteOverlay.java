/*
 * Draws a recorded route on a map view as a stroked line, with optional markers at its first and
 * last valid points. addLocation and addPoint only queue TrackPoints in a bounded queue; each draw
 * drains that queue into the point list under the list's lock and then reuses the cached Path,
 * appends just the new points, or rebuilds it when the view moved. clearTrack takes the same lock
 * to empty both collections and drop the cache. Nothing is drawn until setVisible(true).
 */
package com.obdalix.explogs.tracking;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class RouteOverlay extends Overlay {
	
	private final List points;
	private final BlockingQueue pending;
	protected Drawable startMarker;
	protected Drawable endMarker;
	private Paint paint;
	private boolean visible;
	private boolean showDirection;
	private GeoPoint lastCenter;
	private Rect lastBounds;
	private Path cachedPath;
	private int color;
	private int startWidth;
	private int startHeight;
	private int endWidth;
	private int endHeight;

	public RouteOverlay() {
		this(null, null);
	}

	public RouteOverlay(Drawable startMarker, Drawable endMarker) {
		this.startMarker = startMarker;
		this.endMarker = endMarker;

		points = new ArrayList(1024);
		// Holds up to 10000 points between draws; offer returns false and the point is lost once
		// it is full, so draws must run to drain it.
		pending = new ArrayBlockingQueue(10000, true);
		paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);

		if (startMarker != null) {
			startWidth = startMarker.getIntrinsicWidth();
			startHeight = startMarker.getIntrinsicHeight();
			startMarker.setBounds(0, 0, startWidth, startHeight);
		}
		if (endMarker != null) {
			endWidth = endMarker.getIntrinsicWidth();
			endHeight = endMarker.getIntrinsicHeight();
			endMarker.setBounds(0, 0, endWidth, endHeight);
		}
	}

	private Point drawMarker(Canvas canvas, Projection projection, GeoPoint geoPoint, Drawable drawable, int offsetX, int offsetY) {
		Point point = new Point();
		projection.toPixels(geoPoint, point);
		canvas.save();
		canvas.translate(point.x + offsetX, point.y + offsetY);
		drawable.draw(canvas);
		canvas.restore();

		return point;
	}

	private void drawTrack(Canvas canvas, Projection projection, Rect viewBounds) {
		Path path = null;

		synchronized (points) {
			// The geo position of the top-left pixel changes on any pan or zoom, so together with
			// the bounds it tells whether pixel coordinates in the cached Path are stale.
			GeoPoint currentCenter = projection.fromPixels(0, 0);
			int count = pending.drainTo(points);
			int size;
			// After clearTrack or before the first draw lastBounds is null, so equals fails and
			// the path is rebuilt.
			boolean viewChanged = !viewBounds.equals(lastBounds) || !currentCenter.equals(lastCenter);
			if (count == 0 && cachedPath != null && !viewChanged) {
				path = cachedPath;
			} else {
				size = points.size();
				if (size < 2) {
					path = null;
				} else if (cachedPath != null && !viewChanged) {
					path = cachedPath;
					// Only the newly drained points are projected: with 100 points of which 3 just
					// arrived, indexes 97 to 99 are appended.
					buildPath(projection, viewBounds, path, size - count);
				} else {
					path = createPath();
					path.incReserve(size);
					buildPath(projection, viewBounds, path, 0);
				}
				cachedPath = path;
			}
			this.lastCenter = currentCenter;
			this.lastBounds = viewBounds;
		}

		if (path != null) {
			paint.setColor(color);
			// A color of 0, the value before setColor is called, leaves the line fully
			// transparent.
			if (color == 0) paint.setAlpha(0);
			canvas.drawPath(path, paint);
		}

		// clearTrack may empty the list meanwhile, so the markers read it under the same lock.
		synchronized (points) {
			if (endMarker != null && showDirection) {
				for (int i=points.size()-1; 0 <= i; i--) {
					if (((TrackPoint) points.get(i)).valid) {
						// The loop runs from the end to find the last valid point; the offsets put
						// the marker's bottom centre on it.
						drawMarker(canvas, projection, ((TrackPoint) points.get(i)).point, endMarker, - endWidth / 2, - endHeight);
						break;
					}
				}
			}
		
			if (startMarker != null) {
				for (int i = 0; i < points.size(); i++) {
					if (((TrackPoint) points.get(i)).valid) {
						drawMarker(canvas, projection, ((TrackPoint) points.get(i)).point, startMarker, - startWidth / 2, - startHeight);
						break;
					}
				}
			}
		}
	}

	private void buildPath(Projection projection, Rect viewBounds, Path path, int fromIndex) {
		int lastId;
		// A fresh path, or one continuing after an invalid point, starts with moveTo instead of a
		// line from an older point.
		boolean jump = (fromIndex > 0 ? !((TrackPoint) points.get(fromIndex - 1)).valid	: true);
		boolean lastInRegion = !jump;
		Point point = new Point();
		lastId = 0;
		for (int i = fromIndex; i < points.size(); i++) {
			TrackPoint trackPoint = (TrackPoint) points.get(i);
			if (!trackPoint.valid) {
				jump = true;
				continue;
			}
			GeoPoint geoPoint = trackPoint.point;
			// The view Rect holds longitude on x and latitude on y in microdegrees, as
			// getViewBounds builds it.
			boolean inRegion = viewBounds.contains(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6());
			// Two points in a row outside the view start a new subpath instead of being joined.
			if (!inRegion && !lastInRegion) jump = true;
			// A group change starts a new subpath, except for group -2; points from addPoint and
			// addLocation all use group 0.
			if (trackPoint.group != lastId && trackPoint.group != -2) jump = true;
			projection.toPixels(geoPoint, point);
			if (jump) {
				path.moveTo(point.x, point.y);
				jump = false;
			} else {
				path.lineTo(point.x, point.y);
			}
			lastId = trackPoint.group;
			lastInRegion = inRegion;
		}
	}

	Projection obtainProjection(MapView mapView) {
		return mapView.getProjection();
	}

	public void addPoint(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		pending.offer(new TrackPoint(location, 0));
	}
	
	public void setLineWidth(float width) {
		paint.setStrokeWidth(width);
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	public void setEndMarker(Drawable marker) {
		endMarker = marker;
		if (endMarker != null) {
			endWidth = endMarker.getIntrinsicWidth();
			endHeight = endMarker.getIntrinsicHeight();
			endMarker.setBounds(0, 0, endWidth, endHeight);
		}
	}
	
	public void addLocation(Location location) {
		pending.offer(new TrackPoint(location, 0));
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	Rect getViewBounds(MapView mapView) {
		int width = mapView.getLongitudeSpan();
		int height = mapView.getLatitudeSpan();
		int longitudeCenter = mapView.getMapCenter().getLongitudeE6();
		int latitudeCenter = mapView.getMapCenter().getLatitudeE6();

		// Example: centre longitude 10,000,000 with span 2,000,000 gives left 9,000,000 and right
		// 11,000,000.
		return new Rect(longitudeCenter - width / 2, latitudeCenter - height / 2, longitudeCenter + width / 2, latitudeCenter + height / 2);
	}

	public void setShowDirection(boolean show) {
		this.showDirection = show;
	}

	Path createPath() {
		return new Path();
	}

	public void clearTrack() {
		synchronized (points) {
			points.clear();
			pending.clear();
			cachedPath = null;
			// Clearing lastBounds forces the next draw to build a new Path.
			lastBounds = null;
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapv, boolean shadow) {
		// The shadow pass is skipped so the route is drawn once per frame.
		if (shadow) return;

		Projection projection = obtainProjection(mapv);
		if (visible) drawTrack(canvas, projection, getViewBounds(mapv));
	}
}
