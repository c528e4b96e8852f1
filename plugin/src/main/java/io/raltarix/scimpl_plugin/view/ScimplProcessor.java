/*
 * Java bridge to a native image-filtering library, passing integer keys for frames and filter
 * lists, texture ids, bitmaps and a Surface across JNI. Frames are made from bitmaps, and filter
 * lists are filled by pushing filter type names. Filter parameters are then set by filter name and
 * variable name.
 */
package io.raltarix.scimpl_plugin.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

public class ScimplProcessor {
    // 在静态初始化块中加载本地库
    static {
        try {
            // A load failure is only logged, so any later native call, including the constructor's
            // initializeLibrary, throws UnsatisfiedLinkError instead.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            Log.e("[SCIMPL]", "WARNING: Could not load native library: " + e.getMessage());
        }
    }
    public native void assignEglContext(Surface surface);
    public native void queryMaxTextureSize(int[] maxSize);
    public native int queryPixelRgb(int frameMainKey, float x, float y, int[] rgb);
    public native int copyTextureToBitmap(int textureId, Bitmap bitmap);
    public native int copyFrameToBitmap(int frameMainKey, Bitmap bitmap);
    public native void initializeLibrary();
    public native int renderFilterList(int listId, int texId);
    public native void toScreen(int listId, int texId);
    public native int createFrameMain(Bitmap bitmap);
    public native int removeFrameMain(int frameMainKey);
    public native void releaseEglContext();
    public native int createFilterList();
    public native void deleteFilterList(int listKey);
    /**
     * The long returned has the same type as the filterId that removeFilterFromListById takes.
     */
    public native long pushBackFilterToList(int listKey, String filterType);
    public native int removeFilterFromListById(int listKey, long filterId);
    public native void setValueByName1i(int listId, String filterName, String varname, int value);
    public native void setValueByName1f(int listId, String filterName, String varname, float value);
    public native void setValueByName2f(int listId, String filterName, String varname, float value1, float value2);
    public native void setValueByName3f(int listId, String filterName, String varname, float value1, float value2, float value3);
    public native void setValueByName3i(int listId, String filterName, String varname, int value1, int value2, int value3);
    public native void setValueByNameAf(int listId, String filterName, String varname, float[] value);
    /**
     * Package-private, so only this package can create instances, and each new instance calls
     * initializeLibrary again.
     */
    ScimplProcessor() {
        initializeLibrary();
    }
}
