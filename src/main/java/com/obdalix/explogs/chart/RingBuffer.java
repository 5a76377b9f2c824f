package com.obdalix.explogs.chart;

/**
 * A fixed-size ring buffer that averages the most recent values.
 */
public class RingBuffer {

    /** Variables for storing the buffered values. */
    private final double[] values;
    private int index;
    private boolean full;

    /**
     * Constructs a buffer of the given size.
     * @param size              The size of the buffer.
     */
    public RingBuffer(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("The buffer size must be positive.");
        }
        values = new double[size];
        clear();
    }

    /**
     * Clear all values.
     */
    public void clear() {
        index = 0;
        full = false;
    }

    /**
     * Puts the value entered as a parameter in the buffer.
     * @param value             The value entered as a parameter.
     */
    public void add(double value) {
        // Wrap before writing, so index may equal the length after a write until the next add.
        if (index == values.length) {
            index = 0;
        }
        values[index++] = value;
        // Once set, full stays true until clear, and from then on every slot counts in the
        // average.
        if (index == values.length) {
            full = true;
        }
    }
    
    /**
     * Returns the average of the stored values.
     * @return                  The calculated average.
     */
    public double getAverage() {
        double average = 0.0;
        // Until full, only the first index slots count and an empty buffer averages to 0.0. Size 3
        // after adding 1, 2, 3, 4 holds 4, 2, 3 and averages 3.
        int end = full ? values.length : index;
        if (end != 0) {
            double sum = 0.0;
            for (int i = 0; i < end; i += 1) {
                sum += values[i];
            }
            average = sum / end;
        }
        return average;
    }
 }
