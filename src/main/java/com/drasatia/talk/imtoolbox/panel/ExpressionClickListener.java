/*
 * Handles taps on an emoji cell. An emoji name is turned into smiley text and appended to the
 * fragment's inputText; the delete entry removes one character before the cursor.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.hx.chat.ExpressionAdapter;
import com.drasatia.talk.hx.util.SmileUtils;

import java.lang.reflect.Field;

class ExpressionClickListener implements AdapterView.OnItemClickListener {
	final EmojiFragment fragment;
	final ExpressionAdapter adapter;

	ExpressionClickListener(EmojiFragment emojiFragment,
			ExpressionAdapter expressionAdapter) {
		this.fragment = emojiFragment;
		this.adapter = expressionAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String filename = adapter.getItem(position);
		try {
			if (filename != "delete_expression") { // 不是删除键，显示表情
				// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
				Class clz = Class.forName("com.drasatia.talk.hx.util.SmileUtils");
				// The name must match a public static String field of SmileUtils. A missing field
				// throws, and the empty catch drops the tap.
				Field field = clz.getField(filename);
				fragment.inputText.append(SmileUtils.getSmiledText(fragment.getActivity(), (String) field.get(null)));
			} else { // 删除文字或者表情
				if (!TextUtils.isEmpty(fragment.inputText.getText())) {

					int selectionStart = fragment.inputText.getSelectionStart();// 获取光标的位置
					if (selectionStart > 0) {
						// Only a key-down DEL is sent, and only when the cursor is past position
						// 0.
						fragment.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
					}
				}

			}
		} catch (Exception e) {
		}
	}
}
