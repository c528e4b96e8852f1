package kr.ixrirel.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * View helpers for screens that are going away.
 */
public class ViewUtil {

    /**
     * Detaches the drawables of a view tree from their views and empties its view groups, so the
     * bitmaps they hold can be collected.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                unbindDrawables(group.getChildAt(i));
            if (!(view instanceof AdapterView))
                group.removeAllViews();
        }
    }
}
