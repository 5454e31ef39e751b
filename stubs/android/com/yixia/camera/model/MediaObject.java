// Stand-in for the native video recorder's MediaObject: where one recording and its cover go.
package com.yixia.camera.model;

import java.io.File;

public class MediaObject {
    private final String key;
    private final String outputDirectory;

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public String getOutputTempVideoPath() {
        return new File(outputDirectory, key + ".mp4").getAbsolutePath();
    }

    public String getOutputVideoThumbPath() {
        return new File(outputDirectory, key + ".jpg").getAbsolutePath();
    }
}
