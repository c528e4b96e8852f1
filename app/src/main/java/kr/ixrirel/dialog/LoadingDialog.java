package kr.ixrirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import kr.ixrirel.raltarix.R;

/**
 * A spinner with a title line, shown while something loads; it cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    private final TextView mTitle;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        mTitle = (TextView) findViewById(R.id.loading_title);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }
}
