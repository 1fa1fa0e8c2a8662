/*
 * Builds avatar bitmaps by painting the chat room header background drawable onto a fresh
 * ARGB_8888 bitmap and drawing one character of the given string in white at its center. Results
 * are kept in a static map keyed by uid plus that character, so repeat calls with the same pair
 * return the same bitmap object instead of drawing again.
 */
package com.drasatia.talk.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.drasatia.talk.R;

import java.util.HashMap;
import java.util.Map;

public class AvatarGenerator {

    /**
     * Keyed by uid followed by the extracted character; for example, uid "42" with initial "bob"
     * gives key "42B". This class only adds entries.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * 生成默认头像
     */
    public static Bitmap createInitialAvatar(Context context, String initial, String uid) {
        // Only the extracted character enters the key, so "bob" and "Ben" for the same uid share
        // one cached bitmap.
        final String avatarKey = firstLetter(initial);
        String avatarUid = uid + avatarKey;
        Bitmap avatarBitmap = bitmapCache.get(avatarUid);

        if (avatarBitmap == null) {
            // 从资源中获取背景图片
            Drawable avatarBg = context.getResources().getDrawable(R.drawable.chat_room_header_bg);

            // 创建背景图片
            avatarBitmap = Bitmap.createBitmap(avatarBg.getIntrinsicWidth(), avatarBg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            // 利用背景图片创建画布
            Canvas bitmapCanvas = new Canvas(avatarBitmap);
            // The bitmap was created at the drawable's intrinsic size, so these bounds make the
            // background cover the whole canvas.
            Rect rect = new Rect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            avatarBg.setBounds(rect);
            avatarBg.draw(bitmapCanvas);

            // 设置画笔
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()));

            // 绘制文字
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Centers the text's vertical extent, where fm.top is negative and fm.bottom is
            // positive, then lifts it 6 pixels. For example, height 100, top -30 and bottom 8 give
            // (100 - 8 + 30) / 2 - 6 = 55.
            int y = (rect.bottom + rect.top - fm.bottom - fm.top) / 2 - 6;
            bitmapCanvas.drawText(avatarKey, rect.centerX(), y, textPaint);
            bitmapCanvas.save();

            bitmapCache.put(avatarUid, avatarBitmap);
        }

        return avatarBitmap;
    }

    /**
     * Returns the first character as a string. A leading surrogate pair is kept whole so a
     * supplementary character isn't split, a letter is upper-cased, and anything else is returned
     * as is. A null or empty input gives an empty string.
     */
    private static String firstLetter(String str) {
        String firstLetter = "";

        if (TextUtils.isEmpty(str)) {
            return firstLetter;
        }

        char[] strChars = str.toCharArray();

        if (strChars.length > 0) {
            if (Character.isHighSurrogate(strChars[0]) && strChars.length > 1) {
                firstLetter = new String(new char[] { strChars[0], strChars[1] });
            }
            else if (Character.isLetter(strChars[0])) {
                firstLetter = String.valueOf(Character.toUpperCase(strChars[0]));
            }
            else {
                firstLetter = String.valueOf(strChars[0]);
            }
        }

        return firstLetter;
    }
}
