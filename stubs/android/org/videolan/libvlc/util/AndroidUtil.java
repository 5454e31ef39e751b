// Stand-in for the native video library's AndroidUtil: turns a local file into the address a
// Media takes.
package org.videolan.libvlc.util;

import android.net.Uri;

import java.io.File;

public class AndroidUtil {

    public static Uri FileToUri(File file) {
        return Uri.fromFile(file);
    }
}
