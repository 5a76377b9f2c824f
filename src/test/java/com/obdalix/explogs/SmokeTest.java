package com.obdalix.explogs;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        assertEquals("Bike Track", RuntimeEnvironment.getApplication().getString(com.obdalix.antphero.Walk.R.string.app_name));
    }
}
