package com.obdalix.explogs.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;

/**
 * Class for drawing polyline graph for a corresponding bean data.
 */
public class LineChart {

    /** Variables for setting minimum and maximum values. */
    private final Range range = new Range();

    /** Variable for storing points for drawing a polyline graph. */
    private final Path path = new Path();

    /** Variables for storing required parameters to draw. */
    private double minValue = 0.0;
    private double maxValue = 1.0;
    private int axisMax = 0;
    private int axisMin = 0;
    private double span = 0.0;
    private final Paint strokePaint;
    private final Paint fillPaint;

    /** Variable for determining axis and graph display interval.*/
    private final int stepSize;

    /** Variable for rendering formatting string. */
    private final DecimalFormat formatter;

    /** Variable for chart title. */
    private String label;

    /** Flag for checking view status. */
    private boolean visible = true;

    /**
     * Constructor of creating polyline graph.
     * @param context           The application's environment.
     * @param pattern           Structure for rendering formatting.
     * @param strokePaint       The stroke paint of the line.
     * @param fillPaint         The fill paint of the line.
     * @param stepSize          The axis unit height for graph drawing.
     * @param id                The string resource id of the label.
     */
    public LineChart(Context context, String pattern, Paint strokePaint, Paint fillPaint, int stepSize, int id) {
        this.formatter = new DecimalFormat(pattern);
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
        this.stepSize = stepSize;
        this.label = context.getString(id);
    }

    /**
     * Resets the scaling region between the minimum and maximum values.
     */
    public void reset() {
        // Clears only the collected values; the axis bounds keep their old values until
        // updateBounds runs.
        range.reset();
    }

    /**
     * Sets the value entered as a parameter for update. It is used to update the minimum and maximum values to be reflected in the region scaling.
     * @param value             The value entered as a parameter.
     */
    public void addValue(double value) {
        range.include(value);
    }

    /**
     * Draw a polyline graph according to the view setting status.
     * @param canvas            A physical structure that can intercept draw calls.
     */
    public void draw(Canvas canvas) {
        // Both paints may be set; the fill is drawn after the stroke, on top of it.
        if (strokePaint != null) {
            canvas.drawPath(path, strokePaint);
        }
        if (fillPaint != null) {
            canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * Returns the spacing between grid lines, aligned to the step size.
     * @return                  The grid line spacing.
     */
    public int getGridSpacing() {
        // Aims for about five intervals over the span, then snaps the spacing. Below a quarter
        // step it becomes a quarter step, below one step it becomes one step, and otherwise it is
        // rounded down to whole steps. With step 10: span 120 gives 24, then 20; span 30 gives 6,
        // then 10.
        int gridSpacing = (int) (span / 5.0);
        if (gridSpacing < (stepSize / 4)) {
            gridSpacing = (stepSize / 4);
        } else if (gridSpacing < stepSize) {
            gridSpacing = stepSize;
        } else {
            gridSpacing = (gridSpacing / stepSize) * stepSize;
        }
        return gridSpacing;
    }

    /**
     * Update the minimum and maximum values and rendering related information for drawing.
     */
    public void updateBounds() {
        // An empty range still has its max at negative infinity, so fall back to 0..1 and never
        // build the axis from infinities.
        if (range.getMax() == Double.NEGATIVE_INFINITY) {
            minValue = 0.0;
            maxValue = 1.0;
        } else {
            minValue = range.getMin();
            maxValue = range.getMax();
        }
        // The int cast truncates toward zero and one full step is always added: with step 10, max
        // 37 gives 40 and max 40 gives 50.
        axisMax = (int) (maxValue / stepSize) * stepSize + stepSize;
        axisMin = (int) (minValue / stepSize) * stepSize;
        // Truncation toward zero rounds a negative minimum up, so one more step is taken off: min
        // -7 gives 0, then -10; min -20 gives -30.
        if (minValue < 0.0) {
            axisMin -= stepSize;
        }
        span = axisMax - axisMin;
    }

    /**
     * Returns the length of the string to be rendered.
     * @return                  The length of the string to be rendered.
     */
    public int getLabelWidth() {
        // This is a character count of the formatted axis ends, not a pixel width.
        String minLabel = formatter.format(axisMin);
        String maxLabel = formatter.format(axisMax);
        return Math.max(minLabel.length(), maxLabel.length());
    }

    /** Methods for returning required parameters to draw. */
    public int getAxisMin() {
        return axisMin;
    }
    public double getSpan() {
        return span;
    }
    public Path getPath() {
        return path;
    }
    public Paint getPaint() {
        // The fill paint is preferred when both are set.
        return (fillPaint != null) ? fillPaint : strokePaint;
    }
    public String getLabel() {
        return label;
    }
    public boolean isVisible() {
        return visible;
    }
}
