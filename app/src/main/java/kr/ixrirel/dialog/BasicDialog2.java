/*
 * Builds the app's message dialog from values stored by its setters and applied once, in onCreate,
 * when the dialog is first shown. The left and right buttons pass the dialog's request code to the
 * DialogListener, so one listener can serve several dialogs. The close button cancels the dialog
 * without telling the listener. Setters called after the first show do not change the views
 * already built.
 */
package kr.ixrirel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.ixrirel.raltarix.R;

/**
 * The app's message dialog: icon, title, message and one or two buttons. Each button reports the
 * dialog's request code to the listener, which tells the dialogs apart by it.
 */
public class BasicDialog2 extends Dialog {

	public interface DialogListener {
		void onLeftButtonClick(int id);

		void onRightButtonClick(int id);
	}

	/**
	 * Called on every tap of the left or right button.
	 */
	private final DialogListener listener;
	/**
	 * Defaults to 0 until setRequestCode is called.
	 */
	private int requestCode;
	private int iconRes;
	/**
	 * By default the icon, title, message and both buttons are shown, and the close button starts
	 * hidden.
	 */
	private boolean showIcon = true;
	private boolean showTitle = true;
	private boolean showMessage = true;
	private boolean showButtons = true;
	private boolean showCloseButton;
	private String title = "";
	private String message = "";
	private String leftText = "";
	private String rightText = "";

	public BasicDialog2(Context context, DialogListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, since window features
		// can't be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_basic2);

		ImageView icon = (ImageView) findViewById(R.id.dialog_icon);
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
		}
		// The icon shows only when it is enabled and a resource has been given. With no setIcon
		// call it stays hidden, even though showIcon defaults to true.
		icon.setVisibility(showIcon && iconRes != 0 ? View.VISIBLE : View.GONE);
		TextView titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText(title);
		titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		TextView messageView = (TextView) findViewById(R.id.dialog_message);
		messageView.setText(message);
		messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);

		Button left = (Button) findViewById(R.id.dialog_left_button);
		left.setText(leftText);
		// Only the left button follows showButtons. The right one is always visible, so false
		// leaves a single-button dialog.
		left.setVisibility(showButtons ? View.VISIBLE : View.GONE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// requestCode is read at tap time, so the latest setRequestCode value is reported.
				listener.onLeftButtonClick(requestCode);
			}
		});
		Button right = (Button) findViewById(R.id.dialog_right_button);
		right.setText(rightText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightButtonClick(requestCode);
			}
		});
		View close = findViewById(R.id.dialog_close_button);
		close.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cancels rather than dismisses, so an OnCancelListener set on the dialog
				// runs; the DialogListener is not called.
				cancel();
			}
		});
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setIcon(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setIconVisible(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The texts of the left and right buttons. */
	public void setButtons(String leftText, String rightText) {
		this.leftText = leftText;
		this.rightText = rightText;
	}

	/** True shows both buttons, false the right one alone. */
	public void setShowButtons(boolean showButtons) {
		this.showButtons = showButtons;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}
}
