/*
 * Builds a vertical box with a small label above an EditText, both showing the hint from the XML,
 * and keeps the label visible only while the field holds text. Every text change reaches
 * updateLabel through the TextWatcher, so typing, clearing and setText all take the same path. The
 * label starts at alpha 0 rather than gone, so its space is reserved and the field does not jump
 * when the label appears. mLabelShown holds the shown state, and the LabelAnimator only performs
 * the visual change.
 */
package com.fenromex.xporience.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An EditText whose hint moves up into a small label above it once text is entered. The XML tag
 * takes android:hint (hint and label) and android:inputType.
 */
public class FloatLabel extends FrameLayout {

	/**
	 * Animates the label in and out; the default fades it.
	 */
	public interface LabelAnimator {
		void onDisplayLabel(View label);

		void onHideLabel(View label);
	}

	/** Sorted ascending, as obtainStyledAttributes needs. */
	private static final int[] ATTRS = { android.R.attr.hint, android.R.attr.inputType };

	private TextView mLabel;
	private EditText mEditText;
	private boolean mLabelShown;
	private LabelAnimator mLabelAnimator = new LabelAnimator() {
		@Override
		public void onDisplayLabel(View label) {
			label.animate().alpha(1f);
		}

		@Override
		public void onHideLabel(View label) {
			label.animate().alpha(0f);
		}
	};

	public FloatLabel(Context context) {
		this(context, null);
	}

	public FloatLabel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// Indexes follow the order of ATTRS: 0 is the hint and 1 is the input type, which falls
		// back to plain text when the tag sets none.
		CharSequence hint = a.getText(0);
		int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
		a.recycle();

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		mLabel = new TextView(context);
		mLabel.setText(hint);
		mLabel.setTextSize(12);
		mLabel.setAlpha(0f);
		mEditText = new EditText(context);
		mEditText.setHint(hint);
		mEditText.setInputType(inputType);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLabel();
			}
		});
		box.addView(mLabel);
		box.addView(mEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void updateLabel() {
		// Because of this guard, the animator runs only when the field changes between empty and
		// non-empty, not once per keystroke. For example, typing "ab" shows the label once, on
		// "a".
		boolean show = mEditText.getText().length() > 0;
		if (show == mLabelShown) {
			return;
		}
		mLabelShown = show;
		if (show) {
			mLabelAnimator.onDisplayLabel(mLabel);
		} else {
			mLabelAnimator.onHideLabel(mLabel);
		}
	}

	public EditText getEditText() {
		return mEditText;
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
	}

	public void setLabelAnimator(LabelAnimator animator) {
		// A new animator is not applied to the current state; it takes effect from the next change
		// between empty and non-empty.
		mLabelAnimator = animator;
	}
}
