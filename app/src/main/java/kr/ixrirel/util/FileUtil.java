package kr.ixrirel.util;

import java.io.File;

/**
 * Path helpers for image files.
 */
public class FileUtil {

    /** The full path of the folder that holds the file, e.g. "/sdcard/DCIM/Camera" for "/sdcard/DCIM/Camera/a.jpg". */
    public static String getFileFolderFullPath(String filePath) {
        return new File(filePath).getParent();
    }

    /** The name of the folder (the media store's bucket) that holds the file, e.g. "Camera". */
    public static String getBucketName(String filePath) {
        return new File(filePath).getParentFile().getName();
    }
}
