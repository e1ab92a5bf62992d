/*
 * A title bar with a left icon, a title, an optional subtitle, a right slot holding either an icon
 * or text, and a notification mark. The constructor inflates all of these from a layout and styles
 * them from attributes. The bar color is applied to the frame, and also to the window's status bar
 * when unwrapping the context finds an Activity. By default the left icon calls onBackPressed on
 * that Activity through a click-guarded listener, and callers can replace it and the right-side
 * listeners. When right text is given it takes the right slot and the icon is set to GONE.
 */
package app.cyrolor.com.UI;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.Assertions;

import app.cyrolor.com.R;

import compat.ColorUtils;

import guard.ClickGuard;

public final class TitleView extends LinearLayout {
	public LinearLayout frame;
	public ImageView titleLeftIcon;
	public TextView titleTextView;
	public TextView subTitleTextView;
	public ImageView titleRightIcon;
	public ImageView notifyAlert;
	public TextView titleRightText;
	/**
	 * The default used when reading the right tint attribute; a tint equal to it is treated as no
	 * tint. Changing it after construction does not affect the tint already applied.
	 */
	public int defaultRightColor = 987654321;
	/**
	 * Default left-icon handler; it is built when the view is created and installed by
	 * setupAttribute.
	 */
	public android.view.View.OnClickListener clickListener = view -> onBackClicked(this, view);

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(getContext(), R.layout.view_title, this);
		frame = (LinearLayout)findViewById(R.id.frame);
		titleLeftIcon = (ImageView)findViewById(R.id.titleLeftIcon);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		subTitleTextView = (TextView)findViewById(R.id.subTitleTextView);
		titleRightIcon = (ImageView)findViewById(R.id.titleRightIcon);
		notifyAlert = (ImageView)findViewById(R.id.notifyAlert);
		titleRightText = (TextView)findViewById(R.id.titleRightText);
		setupAttribute(attrs);
	}

	/**
	 * Unwraps ContextWrapper layers until an Activity is found; returns null when the chain ends
	 * first, for example for a view built with an application context.
	 */
	private final Activity getActivity() {
		Object context;
		for (context = getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
			if ((context instanceof Activity)) {
				return (Activity) context;
			}
		}

		return null;
	}

	private final void setupAttribute(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InputBaseFrameLayout, 0, 0);
		Assertions.checkValue("context.obtainStyledAttr\u2026putBaseFrameLayout, 0, 0)", array);
		// Color reads default to 0, which the fallbacks below treat as unset, so an explicit color
		// value of 0 is treated as unset too.
		int titleColor = array.getColor(39, 0);
		int bar = array.getColor(40, 0);
		String title = array.getString(48);
		String subTitle = array.getString(45);
		// -1 means no left icon, and the layout's image is kept.
		int iconLeft = array.getResourceId(41, -1);
		// Only whether tintLeft is non-zero matters; the filter always uses colorMain with
		// MULTIPLY.
		int tintLeft = array.getResourceId(42, 0);
		Drawable iconRight = array.getDrawable(43);
		int tintRight = array.getColor(44, this.defaultRightColor);
		String rightText = array.getString(46);
		int rightTextColorRid = array.getResourceId(47, 0);
		array.recycle();
		// The bar color falls back to android:backgroundTint and then to colorMain.
		if (bar == 0) {
			int[] attrsArray = {android.R.attr.backgroundTint};
			TypedArray attr = getContext().obtainStyledAttributes(attrs, attrsArray);
			Assertions.checkValue("context.obtainStyledAttributes(attrs, attrsArray)", attr);
			bar = attr.getColor(0, 0);
			attr.recycle();
		}

		setBarColor(bar == 0 ? ColorUtils.getColor(getContext(), R.color.colorMain) : bar);

		// An unset title color falls back to android:textColor and then to white.
		if (titleColor == 0) {
			int[] attrsArray = {android.R.attr.textColor};
			TypedArray attr = getContext().obtainStyledAttributes(attrs, attrsArray);
			Assertions.checkValue("context.obtainStyledAttributes(attrs, attrsArray)", attr);
			titleColor = attr.getColor(0, 0);
			attr.recycle();
		}

		TextView textView = this.titleTextView;
		Assertions.checkNotNull(textView);
		textView.setTextColor(titleColor == 0 ? ColorUtils.getColor(getContext(), R.color.colorWhite) : titleColor);
		setTitle(title);
		setSubTitle(subTitle);
		if (iconLeft != -1) {
			ImageView imageView = this.titleLeftIcon;
			Assertions.checkNotNull(imageView);
			imageView.setImageResource(iconLeft);
		}

		if (tintLeft != 0) {
			ImageView imageView = this.titleLeftIcon;
			Assertions.checkNotNull(imageView);
			imageView.setColorFilter(ColorUtils.getColor(getContext(), R.color.colorMain), PorterDuff.Mode.MULTIPLY);
		}

		ImageView imageView = this.titleLeftIcon;
		Assertions.checkNotNull(imageView);
		imageView.setOnClickListener(this.clickListener);
		imageView = this.titleRightIcon;
		Assertions.checkNotNull(imageView);
		// Without a right icon the slot is INVISIBLE and keeps its space.
		if (iconRight == null) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setImageDrawable(iconRight);
			// A tint equal to defaultRightColor means the attribute was absent, so the icon keeps
			// its own colors.
			if (tintRight != this.defaultRightColor) {
				imageView = this.titleRightIcon;
				Assertions.checkNotNull(imageView);
				imageView.setColorFilter(tintRight);
			}
		}

		textView = this.titleRightText;
		Assertions.checkNotNull(textView);
		if (rightText != null) {
			textView.setText(rightText);
			textView = this.titleRightText;
			Assertions.checkNotNull(textView);
			Activity activity = getActivity();
			// Right text needs an Activity context and throws without one. An unset color id of 0
			// keeps the default text color.
			Assertions.checkNotNull(activity);
			if (rightTextColorRid != 0) {
				textView.setTextColor(ColorUtils.getColor(activity, rightTextColorRid));
			}
			textView = this.titleRightText;
			Assertions.checkNotNull(textView);
			textView.setVisibility(View.VISIBLE);
			// Right text takes the slot, so the icon is GONE even when iconRight was given.
			imageView = this.titleRightIcon;
			Assertions.checkNotNull(imageView);
			imageView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * The click passes through ClickGuard first, then onBackPressed is called on the host
	 * Activity; this throws when the view has no Activity in its context chain.
	 */
	public static void onBackClicked(TitleView titleView, View view) {
		Assertions.checkParam("this$0", titleView);
		ClickGuard.guard(view);
		Activity activity = titleView.getActivity();
		Assertions.checkNotNull(activity);
		activity.onBackPressed();
	}

	public final int getDefaultRightColor() {
		return this.defaultRightColor;
	}

	public final LinearLayout getFrame() {
		return this.frame;
	}

	public final ImageView getNotifyAlert() {
		return this.notifyAlert;
	}

	public final TextView getSubTitleTextView() {
		return this.subTitleTextView;
	}

	public final ImageView getTitleLeftIcon() {
		return this.titleLeftIcon;
	}

	public final ImageView getTitleRightIcon() {
		return this.titleRightIcon;
	}

	public final TextView getTitleRightText() {
		return this.titleRightText;
	}

	public final TextView getTitleTextView() {
		return this.titleTextView;
	}

	/**
	 * A color of 0 maps to colorMain. The frame is colored in every case, while the status bar
	 * changes only when an Activity is found.
	 */
	public final void setBarColor(int barColor) {
		int color = barColor;
		if (barColor == 0) {
			color = ColorUtils.getColor(getContext(), R.color.colorMain);
		}

		if (getActivity() != null) {
			Activity activity = getActivity();
			Assertions.checkNotNull(activity);
			Window window = activity.getWindow();
			// setSystemUiVisibility replaces the decor view's flags with the value 8192 rather
			// than adding it to the flags already set.
			window.getDecorView().setSystemUiVisibility(8192);
			window.setStatusBarColor(color);
		}

		View view = this.frame;
		Assertions.checkNotNull(view);
		view.setBackgroundColor(color);
	}

	public final void setDefaultRightColor(int defaultRightColor) {
		this.defaultRightColor = defaultRightColor;
	}

	public final void setFrame(LinearLayout frame) {
		this.frame = frame;
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public final void setNotifyAlert(int visibility) {
		ImageView imageView = this.notifyAlert;
		Assertions.checkNotNull(imageView);
		imageView.setVisibility(visibility);
	}

	public final void setNotifyAlert(ImageView notifyAlert) {
		this.notifyAlert = notifyAlert;
	}

	public final void setOnClickedLeftIcon(android.view.View.OnClickListener onClickedLeftIcon) {
		ImageView imageView = this.titleLeftIcon;
		Assertions.checkNotNull(imageView);
		imageView.setOnClickListener(onClickedLeftIcon);
	}

	public final void setOnClickedRightIcon(android.view.View.OnClickListener onClickedRightIcon) {
		ImageView imageView = this.titleRightIcon;
		Assertions.checkNotNull(imageView);
		imageView.setOnClickListener(onClickedRightIcon);
	}

	public final void setOnClickedRightText(android.view.View.OnClickListener onClickedRightText) {
		TextView textView = this.titleRightText;
		Assertions.checkNotNull(textView);
		textView.setOnClickListener(onClickedRightText);
	}

	/**
	 * Null hides the subtitle with GONE so it takes no space; any other string, even an empty one,
	 * is shown.
	 */
	public final void setSubTitle(String subTitle) {
		if (subTitle != null) {
			TextView textView = this.subTitleTextView;
			Assertions.checkNotNull(textView);
			textView.setText(subTitle);
			textView = this.subTitleTextView;
			Assertions.checkNotNull(textView);
			textView.setVisibility(View.VISIBLE);
		} else {
			TextView textView = this.subTitleTextView;
			Assertions.checkNotNull(textView);
			textView.setVisibility(View.GONE);
		}
	}

	public final void setSubTitleTextView(TextView subTitleTextView) {
		this.subTitleTextView = subTitleTextView;
	}

	/**
	 * Null clears the title text but leaves the view visible.
	 */
	public final void setTitle(String title) {
		TextView textView = this.titleTextView;
		Assertions.checkNotNull(textView);
		if (title == null) {
			title = "";
		}

		textView.setText(title);
	}

	public final void setTitleLeftIcon(ImageView titleLeftIcon) {
		this.titleLeftIcon = titleLeftIcon;
	}

	public final void setTitleRightIcon(ImageView titleRightIcon) {
		this.titleRightIcon = titleRightIcon;
	}

	public final void setTitleRightText(TextView titleRightText) {
		this.titleRightText = titleRightText;
	}

	public final void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	/**
	 * Making the icon INVISIBLE also removes its click listener, so a hidden icon cannot trigger
	 * back navigation. GONE and VISIBLE keep the listener, and showing the icon again does not
	 * restore the default listener.
	 */
	public final void setVisibilityLeft(int visibility) {
		ImageView imageView = this.titleLeftIcon;
		Assertions.checkNotNull(imageView);
		imageView.setVisibility(visibility);
		if (visibility == View.INVISIBLE) {
			setOnClickedLeftIcon(null);
		}
	}

	/**
	 * Always applies to the right text; the right icon follows only when that text is empty, so
	 * with no right text, passing VISIBLE also shows the icon.
	 */
	public final void setVisibilityRight(int visibility) {
		TextView textView = this.titleRightText;
		Assertions.checkNotNull(textView);
		textView.setVisibility(visibility);
		textView = this.titleRightText;
		Assertions.checkNotNull(textView);
		if (textView.getText().length() == 0) {
			ImageView imageView = this.titleRightIcon;
			Assertions.checkNotNull(imageView);
			imageView.setVisibility(visibility);
		}
	}
}
