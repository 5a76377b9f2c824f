/*
 * Holds the app's folder paths under the external storage root, built once when the interface is
 * initialized. Each subfolder, such as exportDir, is trackingDir plus a name like /Export, and no
 * folder is created here.
 */
package com.obdalix.explogs;

import android.os.Environment;

public interface StorageDirs {
    public final static String trackingDir = Environment.getExternalStorageDirectory() +
                "/Examplesoft/Tracking";

    public final static String exportDir = trackingDir + "/Export";

    public final static String importDir = trackingDir + "/Import";
    public final static String imageDir = trackingDir + "/Image";
    public final static String videoDir = trackingDir + "/Video";
    public final static String voiceDir = trackingDir + "/Voice";
}
