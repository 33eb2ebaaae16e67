/*
 * Inflates a message and three buttons into itself and hands opening, closing and the open-state
 * query to a SlideOverlayManager supplied through setSlideToucher; until one is set, show and
 * dismiss do nothing and isSlideShown returns false. Each button closes the overlay, then, when a
 * listener is set, the first calls onDismiss, the second onThirdAction and the third no listener
 * method. triggerFirst and triggerSecond call onFirstAction and onSecondAction directly without
 * closing.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ko.android.customui.slide.SlideOverlayManager;

public class AlertView extends FrameLayout {

	private TextView messageView;

	private Button firstButton;

	private Button secondButton;

	private Button thirdButton;

	private AlertListener listener;

	private SlideOverlayManager slideToucher;

	public AlertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public AlertView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public AlertView(Context context) {
		super(context);

		initViews(context);
	}

	private void initViews(Context context) {
		
		// With this view as root, the layout is attached as its children and the returned view is
		// this view, so the lookups below search its own hierarchy.
		View rootView = View.inflate(context, R.layout.layout_alert_view, this);
		this.messageView = rootView.findViewById(R.id.txt_alert_view_message);
		this.firstButton = rootView.findViewById(R.id.btn_alert_action_first);
		this.secondButton = rootView.findViewById(R.id.btn_alert_action_second);
		this.thirdButton = rootView.findViewById(R.id.btn_alert_action_third);


		this.firstButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closing runs before the callback, so the listener is notified after the overlay
				// has been told to close.
				AlertView.this.dismiss();
				if (AlertView.this.listener != null) {
					AlertView.this.listener.onDismiss();
				}
			}
		});


		this.secondButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertView.this.dismiss();
				if (AlertView.this.listener != null) {
					AlertView.this.listener.onThirdAction();
				}
			}
		});


		this.thirdButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertView.this.dismiss();
			}
		});
	}

	public void triggerFirst() {
		if (this.listener != null) {
			this.listener.onFirstAction();
		}
	}

	public void triggerSecond() {
		if (this.listener != null) {
			this.listener.onSecondAction();
		}
	}

	public void dismiss() {
		if (this.slideToucher != null) {
			this.slideToucher.close();
		}
	}

	public boolean isSlideShown() {
		return (this.slideToucher != null) && (this.slideToucher.isSlideOpen());
	}

	public void setTexts(String message, String button1, String button2,
			String button3) {
		// The views are bound from every constructor, so this can be called any time after
		// construction; all four texts are replaced together.
		this.messageView.setText(message);
		this.firstButton.setText(button1);
		this.secondButton.setText(button2);
		this.thirdButton.setText(button3);
	}

	public void show() {
		if (this.slideToucher != null) {
			this.slideToucher.open();
		}
	}

	public void setListener(AlertListener listener) {
		this.listener = listener;
	}

	public void setSlideToucher(SlideOverlayManager slideToucher) {
		this.slideToucher = slideToucher;
	}

	public abstract interface AlertListener {

		public abstract void onFirstAction();

		public abstract void onSecondAction();

		public abstract void onThirdAction();

		public abstract void onDismiss();
	}
}
