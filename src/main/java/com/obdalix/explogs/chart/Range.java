package com.obdalix.explogs.chart;

/**
 * Class to calculate the minimum and maximum values for which to render.
 */
public class Range {

    /** Variables for minimum and maximum calculation and definition. */
    private double min;
    private double max;

    /**
     * Constructs a region including a value.
     */
    public Range() {
        reset();
    }

    /**
     * Returns the minimum value of the set area.
     * @return                  The minimum value of the set area.
     */
    public double getMin() {
      return min;
    }

    /**
     * Includes the value entered as parameter in the set area.
     * @param value The value that is included in the defined region.
     * @return                  Whether the minimum or maximum was updated.
     */
    public boolean include(double value) {
        // A NaN compares false both ways, so it never moves either bound.
        boolean updated = false;
        if (value < min) {
            min = value;
            updated = true;
        }
        if (value > max) {
            max = value;
            updated = true;
        }
        return updated;
    }

    /**
     * Returns the maximum value of the set area.
     * @return                  The maximum value of the set area.
     */
    public double getMax() {
      return max;
    }

    /**
     * Resets the region including the minimum and maximum values.
     */
    public void reset() {
      // Inverted infinities make the first include set both bounds; a max still at negative
      // infinity means nothing was included.
      min = Double.POSITIVE_INFINITY;
      max = Double.NEGATIVE_INFINITY;
    }
  }
