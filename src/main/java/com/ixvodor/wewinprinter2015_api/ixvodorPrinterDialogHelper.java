/*
 * Builds and shows a modal confirmation dialog entirely in code, with a header holding a warning
 * icon and title, a message area and a button row. Title, message, callbacks and the cancel flag
 * are stored by setters and read when onCreate builds the views, so they must be set before the
 * dialog is first created. The language flag is fixed in the constructor and picks Chinese or
 * English defaults for the title, message and button labels. Clicks on the two buttons go to
 * ConfirmClickListener and CancelClickListener, each given this dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ixvodorPrinterDialogHelper extends Dialog  {
	/**
	 * Kept separately from the Dialog's own context and used to construct every view in
	 * buildLayout.
	 */
	Context context;
	/**
	 * Decided once in the constructor, so a later change of device language does not affect an
	 * existing instance.
	 */
	private boolean useChinese= false;
	/**
	 * An empty or whitespace-only value means the localized default is used; see getTitle.
	 */
	private String title = "";
	private String message = "";
	private Runnable positiveCallback = null;
	private Runnable negativeCallback = null;
	/**
	 * Read only in buildLayout; it chooses how the cancel button is hidden, not whether it is
	 * shown.
	 */
	private boolean cancelHidden= false;

	/// <summary>
	/// Constructor of the printer alert dialog
	/// </summary>
	/// <param name="context">context</param>
	public ixvodorPrinterDialogHelper(Context context)
	{
		super(context);
		this.context = context;
		// LanguageDetector is asked only here, so the flag stays fixed for this instance's
		// lifetime.
		useChinese = (new LanguageDetector()).isChinese();
	}

	public String getTitle()
	{
		// A title that is empty or only whitespace counts as unset; for example "  " trims to
		// length 0 and is replaced by the default for the detected language. The default is
		// written back to the field, so later calls return it directly.
		if(title.trim().length() == 0)
		{
			title = useChinese ? "提示" : "Info";
		}
		return title;
	}

	/// <summary>
	/// Set title of inner alert dialog
	/// </summary>
	public void setTitle(String title)
	{
		// Stored as given. The title text view is filled in buildLayout, so a change made after
		// the dialog has been created does not update what is shown.
		this.title = title;
	}

	/// <summary>
	/// Get message of inner alert dialog
	/// </summary>
	public String getMessage()
	{
		// Same rule as getTitle: a blank message is replaced by the localized confirmation
		// question, and that question is cached in the field.
		if(message.trim().length() == 0)
		{
			message = useChinese ? "您确定继续吗？" : "Are you sure you continue?";
		}
		return message;
	}

	/// <summary>
	/// Set message of inner alert dialog
	/// </summary>
	public void setMessage(String message)
	{
		this.message = message;
	}

	/// <summary>
	/// Get positive button's callback
	/// </summary>
	public Runnable getPositiveCallback()
	{
		return this.positiveCallback;
	}

	/// <summary>
	/// Set positive button's callback
	/// </summary>
	public void setPositiveCallback(Runnable callback)
	{
		this.positiveCallback = callback;
	}

	/// <summary>
	/// Get negative button's callback
	/// </summary>
	public Runnable getNegativeCallback()
	{
		return this.negativeCallback;
	}

	/// <summary>
	/// Set negative button's callback
	/// </summary>
	public void setNegativeCallback(Runnable callback)
	{
		this.negativeCallback = callback;
	}

	/// <summary>
	/// Gets whether the cancel-button is made invisible (true) or removed from the layout (false)
	/// </summary>
	public boolean isCancelHidden()
	{
		return this.cancelHidden;
	}

	/// <summary>
	/// Sets whether the cancel-button is made invisible (true) or removed from the layout (false)
	/// </summary>
	public void setCancelHidden(boolean isHidden)
	{
		// Must be set before the dialog is created, because buildLayout reads it only once.
		this.cancelHidden = isHidden;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dims whatever is behind the dialog to half strength and keeps the dialog fully opaque;
		// FLAG_DIM_BEHIND is what makes dimAmount take effect.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Must run before setContentView, which buildLayout calls last; Android throws if a window
		// feature is requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		// The views are built here, so the title, message and cancel settings are captured at this
		// moment.
		this.buildLayout();
	}

	private void buildLayout() {
		GradientDrawable dialogBackground = new GradientDrawable();
		dialogBackground.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left; all 16 rounds every corner by 16 px.
		dialogBackground.setCornerRadii(new float[] { 16, 16, 16, 16, 16,16, 16,16 });
		dialogBackground.setColor(Color.WHITE);
		dialogBackground.setStroke(2, Color.parseColor("#DFEDF0"));

		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT) ;
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(rootParams);
		// Minimum size is in pixels; with WRAP_CONTENT the dialog can grow past 300x350 but not
		// shrink below it.
		root.setMinimumWidth(300);
		root.setMinimumHeight(350);
		root.setAlpha(1F);
		root.setBackgroundDrawable(dialogBackground);

		GradientDrawable headerBackground = new GradientDrawable();
		headerBackground.setShape(GradientDrawable .RECTANGLE);
		// Only the first four values are non-zero, so just the top corners are rounded to match
		// the root's top edge, while the lower edge meets the content area squarely.
		headerBackground.setCornerRadii(new float[] { 16, 16, 16, 16, 0,0,0,0 });
		headerBackground.setColor(Color.parseColor("#A4E2F1"));
		headerBackground.setStroke(2, Color.parseColor("#DFEDF0"));

		LinearLayout header = new LinearLayout(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Header, content and bottom weights of 1, 3 and 1 split any spare height in the vertical
		// root; for example, if the 350 px minimum leaves 100 px over, the header and bottom each
		// gain 20 px and the content gains 60 px.
		headerParams.weight = 1;
		header.setLayoutParams(headerParams);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setBackgroundDrawable(headerBackground);

		ImageView iconImage = new ImageView(context);
		LinearLayout.LayoutParams iconImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconImageParams.gravity = Gravity.CENTER;
		iconImage.setLayoutParams(iconImageParams);
		iconImage.setPadding(10, 5, 10, 5);
		// The PNG is read through the class loader from a path inside the packaged classes, not
		// from Android resources; if it cannot be found or decoded, the bitmap is null and the
		// icon shows nothing.
		iconImage.setImageBitmap(BitmapFactory.decodeStream(this.getClass().getClassLoader().getResourceAsStream("com.ixvodor.wewinprinter2015_resource/dialog_alert_warning.png")));
		header.addView(iconImage);

		TextView titleText = new TextView(context);
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.gravity = Gravity.CENTER;
		titleText.setLayoutParams(titleTextParams);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(0, 10, 45,10);
		titleText.setSingleLine(true);
		// Calls getTitle, which supplies the localized default when no title was set.
		titleText.setText(getTitle());
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17);
		titleText.setBackgroundColor(Color.TRANSPARENT);
		header.addView(titleText);

		LinearLayout content = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(2, 10, 3, 0);
		contentParams.weight = 3;
		content.setLayoutParams(contentParams);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setBackgroundColor(Color.TRANSPARENT);

		TextView messageText = new TextView(context);
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageTextParams.gravity = Gravity.CENTER;
		messageText.setLayoutParams(messageTextParams);
		messageText.setPadding(20, 10, 20, 10);
		messageText.setMinHeight(50);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		// Calls getMessage, which supplies the localized default when no message was set.
		messageText.setText(this.getMessage());
		messageText.setTextColor(Color.parseColor("#FF808080"));
		content.addView(messageText);

		LinearLayout bottom = new LinearLayout(context);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.weight = 1;
		bottom.setLayoutParams(bottomParams);
		bottom.setGravity(Gravity.CENTER);
		bottom.setBackgroundColor(Color.TRANSPARENT);
		bottom.setPadding(0,15,0,0);

		GradientDrawable buttonBg = new GradientDrawable();
		buttonBg.setShape(GradientDrawable.RECTANGLE);
		buttonBg.setCornerRadii(new float[] { 16, 16, 16, 16, 16,16, 16,16 });
		buttonBg.setColor(Color.parseColor("#A4E2F1"));
		buttonBg.setStroke(2, Color.parseColor("#DFEDF0"));

		Button confirmButton = new Button(context);
		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmButtonParams.gravity = Gravity.CENTER;
		confirmButtonParams.setMargins(10, 0, 15, 8);
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setBackgroundDrawable(buttonBg);
		confirmButton.setMaxLines(1);
		confirmButton.setMaxHeight(38);
		// The label follows the language chosen in the constructor.
		confirmButton.setText(useChinese?"确定":"OK");
		confirmButton.setTextSize(17);
		confirmButton.setTextColor(Color.WHITE);
		// The listener receives the dialog itself, from which the stored callbacks are reachable
		// through the getters.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		bottom.addView(confirmButton);

		Button cancelButton = new Button(context);
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelButtonParams.gravity = Gravity.CENTER;
		cancelButtonParams.setMargins(15, 0, 10, 8);
		cancelButton.setLayoutParams(cancelButtonParams);
		confirmButton.setBackgroundDrawable(buttonBg);
		cancelButton.setMaxLines(1);
		cancelButton.setMaxHeight(38);
		cancelButton.setText(useChinese?"取消":"Cancel");
		cancelButton.setTextSize(17);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		// The cancel button is added in both cases but is not visible in either. With the flag
		// false it is GONE, takes no space, and OK is centered alone. With the flag true it is
		// INVISIBLE and still reserves its width beside OK.
		if(!isCancelHidden())
		{
			cancelButton.setVisibility(View.GONE);
		}
		else
		{
			cancelButton.setVisibility(View.INVISIBLE);
		}
		bottom.addView(cancelButton);

		// The order of addView sets the vertical order: header on top, then the message, then the
		// buttons.
		root.addView(header);
		root.addView(content);
		root.addView(bottom);

		this.setContentView(root);
	}
}
