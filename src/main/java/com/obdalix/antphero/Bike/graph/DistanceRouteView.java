/*
 * Callers hand in points through setPoints or setLocations, which replace the list under its own
 * lock and ask for a redraw. onDraw takes the same lock and rebuilds each chart's path from the
 * list before painting it. The mode and pointer setters only store their value and ask for a
 * redraw, so a change shows on the next frame. An empty list draws just the white background.
 */
package com.obdalix.antphero.Bike.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.chart.LineChart;
import com.obdalix.explogs.database.LocationDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route's elevation (filled, in metres) and speed (a line, in km/h) over the distance
 * travelled or over time, with an optional pointer at the last point. The points are arrays of
 * {distance in km, altitude in m, speed in km/h}. They may be set from any thread: the view keeps
 * its own copy and redraws on the UI thread.
 */
public class DistanceRouteView extends View {
	/**
	 * Guarded by its own monitor, because setters run on any thread while onDraw reads it; in each
	 * array, index 0 is x, 1 is elevation and 2 is speed.
	 */
	private final List<double[]> points = new ArrayList<double[]>();
	private final LineChart elevationChart;
	private final LineChart speedChart;
	/**
	 * Used for the grid lines, their labels and the pointer line.
	 */
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw rather than allocated inside onDraw.
	 */
	private final Paint titlePaint = new Paint();
	private RouteMode mode = RouteMode.BY_DISTANCE;
	private boolean showPointer;

	public DistanceRouteView(Context context) {
		this(context, true, true);
	}

	/**
	 * Either chart may be left out, and a null chart is skipped in onDraw; with both false, only
	 * the pointer line is drawn.
	 */
	DistanceRouteView(Context context, boolean elevation, boolean speed) {
		super(context);
		setBackgroundColor(Color.WHITE);
		gridPaint.setColor(Color.GRAY);
		gridPaint.setTextSize(18);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 160 of 255 lets the grid lines show through the elevation fill drawn over them.
		fill.setColor(Color.argb(160, 60, 160, 60));
		fill.setStyle(Paint.Style.FILL);
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setColor(Color.BLUE);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(3);
		elevationChart = elevation ? new LineChart(context, "#,##0", null, fill, 10, R.string.export_elevation) : null;
		speedChart = speed ? new LineChart(context, "#,##0", stroke, null, 5, R.string.export_speed) : null;
	}

	public void setMode(RouteMode mode) {
		this.mode = mode;
		postInvalidate();
	}

	public void setShowPointer(boolean showPointer) {
		this.showPointer = showPointer;
		postInvalidate();
	}

	public void resetPoints() {
		synchronized (points) {
			points.clear();
		}
		postInvalidate();
	}

	public void setPoints(ArrayList newPoints) {
		// The copy is taken before locking, so the caller's list is not read while the lock is
		// held; null entries are dropped.
		Object[] copy = newPoints.toArray();
		synchronized (points) {
			points.clear();
			for (Object point : copy)
				if (point != null)
					points.add((double[]) point);
		}
		postInvalidate();
	}

	/**
	 * Shows the given track locations (LocationDataBean, in recording order); null shows none.
	 */
	void setLocations(ArrayList locations) {
		// A null list gives an empty point list, so the graph is cleared.
		ArrayList<double[]> newPoints = new ArrayList<double[]>();
		if (locations != null)
			for (Object o : locations) {
				// Every element must be a LocationDataBean, or the cast throws.
				LocationDataBean location = (LocationDataBean) o;
				// Metres become kilometres and m/s becomes km/h: 2500 m at 5 m/s gives {2.5,
				// altitude, 18}.
				newPoints.add(new double[] { location.getTotalDistance() / 1000, location.getAltitude(),
						location.getSpeed() * 3.6 });
			}
		setPoints(newPoints);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (points) {
			if (points.isEmpty())
				return;
			int last = points.size() - 1;
			// The floor keeps the divisions below finite when the last x is 0, as with a single
			// point in time mode or before any distance is covered.
			double xMax = Math.max(x(last), 1e-6);
			float width = getWidth(), height = getHeight();
			// Because xMax is x(last), the pointer sits at the right edge, or at the left edge
			// when the floor applies.
			float pointerX = (float) (x(last) / xMax * width);
			LineChart[] charts = { elevationChart, speedChart };
			for (int k = 0; k < 2; k++) {
				LineChart chart = charts[k];
				if (chart == null)
					continue;
				chart.reset();
				for (double[] point : points)
					chart.addValue(point[k + 1]);
				chart.updateBounds();
				Path path = chart.getPath();
				path.reset();
				for (int i = 0; i <= last; i++) {
					float px = (float) (x(i) / xMax * width);
					if (i == 0)
						path.moveTo(px, y(chart, points.get(i)[k + 1], height));
					else
						path.lineTo(px, y(chart, points.get(i)[k + 1], height));
				}
				// Only the elevation path is closed down to the bottom edge, so its fill covers
				// the area under the curve.
				if (chart == elevationChart) {
					path.lineTo(pointerX, height);
					path.lineTo(0, height);
					path.close();
				}
				// Grid lines come from one chart only, elevation when present, so the two scales
				// are never drawn over each other.
				if (chart == elevationChart || elevationChart == null)
					for (int v = chart.getAxisMin(); v <= chart.getAxisMin() + chart.getSpan(); v += chart.getGridSpacing()) {
						float gy = y(chart, v, height);
						canvas.drawLine(0, gy, width, gy, gridPaint);
						canvas.drawText(String.valueOf(v), 2, gy - 2, gridPaint);
					}
				chart.draw(canvas);
				// A fill copy of the chart's paint makes the title solid text even when the chart
				// paint is a stroke.
				titlePaint.set(chart.getPaint());
				titlePaint.setStyle(Paint.Style.FILL);
				// Titles sit at 40 px and at half width plus 40: on an 800 px view, at 40 and 440.
				canvas.drawText(chart.getLabel(), width / 2 * k + 40, 20, titlePaint);
				if (showPointer)
					canvas.drawCircle(pointerX, y(chart, points.get(last)[k + 1], height), 6, chart.getPaint());
			}
			if (showPointer)
				canvas.drawLine(pointerX, 0, pointerX, height, gridPaint);
		}
	}

	private double x(int index) {
		// Time mode spaces points evenly by index: with five points, the third lands at half
		// width.
		return mode == RouteMode.BY_TIME ? index : points.get(index)[0];
	}

	private float y(LineChart chart, double value, float height) {
		// Maps axisMin to the bottom edge and axisMin plus span to the top: with height 200, min 0
		// and span 100, a value of 25 gives 150.
		return (float) (height - (value - chart.getAxisMin()) / chart.getSpan() * height);
	}
}
