/*
 * Caps the word count of an EditText, as measured by StringUtils.getWordCount, defaulting to 20
 * with an empty message. When an edit goes over the limit, afterTextChanged deletes the text
 * between the cursor saved before the edit and the cursor after it, then shows one shared toast.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 限制输入字数，超出时删除新输入内容并提示
 * */
public abstract class TextChangedWatcher implements TextWatcher {

	private final EditText mEditText;

	private final int mMaxLenth;

	private int cou = 0;

	private int selectionEnd = 0;

	private int len = 0;

	private String strString;

	public TextChangedWatcher(EditText et) {
		this(et, 20, "");
	}

	public TextChangedWatcher(EditText et, int maxLen, String strString) {
		mEditText = et;
		mMaxLenth = maxLen;
		this.strString = strString;
		len = mEditText.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cou = before + count;
		// The count is taken over the whole text, not just the inserted part.
		cou = StringUtils.getWordCount(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Saves the cursor before the edit: with the cursor at 10, typing 3 over-limit characters
		// moves it to 13, and 10 to 13 is deleted.
		len = mEditText.getSelectionEnd();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (cou > mMaxLenth) {
			selectionEnd = mEditText.getSelectionEnd();
			if (selectionEnd > len) {
				s.delete(len, selectionEnd);
			}
			Context context = mEditText.getContext();
			showToast(context, strString);
		} else {
			len = mEditText.length();
		}
	}

	/**
	 * One static toast is reused, so repeated rejections update a single toast instead of queuing
	 * several.
	 */
	private static Toast sToast = null;

	private static void showToast(Context context, String text) {
		if (sToast == null) {
			sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			sToast.setText(text);
			sToast.setDuration(Toast.LENGTH_SHORT);
		}

		sToast.show();
	}
}
