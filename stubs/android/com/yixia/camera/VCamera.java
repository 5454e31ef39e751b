// Stand-in for the native video recorder's VCamera: keeps the folder recorded videos go to.
package com.yixia.camera;

import java.io.File;

public class VCamera {
    private static String videoCachePath;

    /** The folder is made if it is missing. */
    public static void setVideoCachePath(String path) {
        videoCachePath = path;
        new File(path).mkdirs();
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }
}
