/*
 * Builds the whole dialog in the constructor from the Builder's fields: a title row unless hidden,
 * then the message lines if messages are set (a content layout is then ignored), else the inflated
 * content layout, then the buttons with the negative left of the positive. The width is the
 * smaller of the screen width and widthMaxDp. The content operator runs once, at construction, and
 * only when there is a content view. A button click calls its plain listener, then its multi
 * listener, and does not dismiss the dialog.
 */
package cn.carbs.android.library;

// Stand-in for the MDDialog library: a plain Dialog built in code with a title (and icon), the
// content layout or the messages, and a positive and a negative button.

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MDDialog extends Dialog {

	public interface ContentViewOperator {
		void operate(Dialog dialog, View contentView);
	}

	public interface OnMultiClickListener {
		void onClick(Dialog dialog, View clickedView, View contentView);
	}

	private MDDialog(final Builder b) {
		super(b.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float dp = b.context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * dp);
		LinearLayout root = new LinearLayout(b.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);

		if (b.showTitle) {
			LinearLayout titleRow = new LinearLayout(b.context);
			titleRow.setGravity(Gravity.CENTER_VERTICAL);
			if (b.iconRes != 0) {
				ImageView icon = new ImageView(b.context);
				icon.setImageResource(b.iconRes);
				titleRow.addView(icon, new LinearLayout.LayoutParams((int) (32 * dp), (int) (32 * dp)));
			}
			TextView title = new TextView(b.context);
			title.setText(b.title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			title.setPadding(pad / 2, 0, 0, pad / 2);
			titleRow.addView(title);
			root.addView(titleRow);
		}

		final View contentView;
		if (b.messages != null) {
			LinearLayout msgs = new LinearLayout(b.context);
			msgs.setOrientation(LinearLayout.VERTICAL);
			for (String m : b.messages) {
				TextView tv = new TextView(b.context);
				tv.setText(m);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, b.contentTextSizeDp);
				msgs.addView(tv);
			}
			contentView = msgs;
		} else if (b.contentRes != 0) {
			contentView = LayoutInflater.from(b.context).inflate(b.contentRes, root, false);
		} else {
			contentView = null;
		}
		if (contentView != null) {
			root.addView(contentView);
		}

		if (b.showButtons) {
			LinearLayout buttons = new LinearLayout(b.context);
			buttons.setGravity(Gravity.END);
			if (b.showNegative) {
				buttons.addView(button(b, b.negativeText, b.negativeListener, b.negativeMulti, contentView));
			}
			buttons.addView(button(b, b.positiveText, b.positiveListener, b.positiveMulti, contentView));
			root.addView(buttons);
		}

		setContentView(root);
		setCancelable(b.cancelable);
		int width = Math.min(b.context.getResources().getDisplayMetrics().widthPixels, (int) (b.widthMaxDp * dp));
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (b.operator != null && contentView != null) {
			b.operator.operate(this, contentView);
		}
	}

	private Button button(Builder b, String text, final View.OnClickListener listener,
			final OnMultiClickListener multi, final View contentView) {
		Button button = new Button(b.context);
		button.setText(text);
		if (b.primaryTextColor != 0) {
			button.setTextColor(b.primaryTextColor);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (multi != null) {
					multi.onClick(MDDialog.this, v, contentView);
				}
			}
		});
		return button;
	}

	public static class Builder {
		private Context context;
		private int contentRes, iconRes, contentTextSizeDp = 14, primaryTextColor, widthMaxDp = 600;
		private ContentViewOperator operator;
		private String title, positiveText, negativeText;
		private String[] messages;
		private View.OnClickListener positiveListener, negativeListener;
		private OnMultiClickListener positiveMulti, negativeMulti;
		private boolean showTitle = true, showButtons = true, showNegative = true, cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(int layoutRes) {
			contentRes = layoutRes;
			return this;
		}

		public Builder setContentViewOperator(ContentViewOperator operator) {
			this.operator = operator;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setIcon(int resId) {
			iconRes = resId;
			return this;
		}

		public Builder setMessages(String[] messages) {
			this.messages = messages;
			return this;
		}

		public Builder setContentTextSizeDp(int sizeDp) {
			contentTextSizeDp = sizeDp;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
			positiveMulti = listener;
			return this;
		}

		public Builder setNegativeButtonMultiListener(OnMultiClickListener listener) {
			negativeMulti = listener;
			return this;
		}

		public Builder setPrimaryTextColor(int color) {
			primaryTextColor = color;
			return this;
		}

		public Builder setWidthMaxDp(int widthMaxDp) {
			this.widthMaxDp = widthMaxDp;
			return this;
		}

		public Builder setShowTitle(boolean show) {
			showTitle = show;
			return this;
		}

		public Builder setShowButtons(boolean show) {
			showButtons = show;
			return this;
		}

		public Builder setShowNegativeButton(boolean show) {
			showNegative = show;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public MDDialog create() {
			return new MDDialog(this);
		}
	}
}
