/*
 * Posted by FirstPageRetryTrackingListener; when run, it starts tracking on FirstPage with the
 * normal tracking action string.
 */
package com.obdalix.antphero.Bike.Activity;

class FirstPageTrackingRestartRunnable implements Runnable {
    final FirstPageRetryTrackingListener parent;

    FirstPageTrackingRestartRunnable(FirstPageRetryTrackingListener parent) {
        this.parent = parent;
    }

    public void run() {
        //restart
        parent.page.startTracking("com.obdalix.explogs.tracking.normal");
    }
}
