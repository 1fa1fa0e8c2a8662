package com.drasatia.talk.imtoolbox.callback;

import android.content.res.Resources;
import android.text.Editable;
import android.widget.EditText;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel's items: the emoticons U+1F600 to U+1F64F, with a delete key as the last cell of
 * every page. Picking the delete key removes the character before the cursor.
 */
public class EmojiDeleter {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    private static final String DELETE_TITLE = "delete";
    private static final String DELETE_KEY = "\u232B";

    private EmojiDeleter() {
    }

    /** Pages hold as many cells as EmojiPagerAdapter shows, so each page ends with a delete key. */
    public static List<ToolMessage> getEmojis() {
        Resources res = JuziApplication.mContext.getResources();
        int pageSize = res.getInteger(R.integer.im_emoji_horizontal_num) * res.getInteger(R.integer.im_emoji_vertical_num);
        List<ToolMessage> emojis = new ArrayList<ToolMessage>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            if (pageSize > 1 && emojis.size() % pageSize == pageSize - 1) {
                emojis.add(message(DELETE_TITLE, DELETE_KEY));
            }
            emojis.add(message(null, new String(Character.toChars(codePoint))));
        }
        emojis.add(message(DELETE_TITLE, DELETE_KEY));
        return emojis;
    }

    private static ToolMessage message(String title, String text) {
        ToolMessage message = new ToolMessage();
        message.setTitle(title);
        message.setData(text.getBytes());
        return message;
    }

    /** True for the delete key, which is not typed but deletes. */
    public static boolean isLocked(ToolMessage message) {
        return DELETE_TITLE.equals(message.getTitle());
    }

    /** Deletes the selection, or else the character (a whole emoji) before the cursor. */
    public static void deleteEmoji(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }
}
