/*
 * Turns the URL spans already in the text into clickable spans that report the URL to a callback.
 * linkifyUrls must run after the text is set and its URLs have become URLSpans, because it
 * rewrites only spans it finds in the current text. It copies the text, drops all spans and
 * re-adds one UrlClickSpan for each original URLSpan. Each span colours itself from the link
 * colour attribute, except the literal URL "clickUpdate", which is highlighted and underlined.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;

/**
 * 类的描述：使聊天信息的网址可以点击
 */
public class AutoLinkTextView extends TextView {

    private Context context;
    private int linkColor;
    private int highlightColor;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AutoLinkTextView);
        // 0 when the attribute is absent, which makes spans fall back to the paint's own link
        // colour.
        linkColor = styledAttributes.getColor(0, 0);
        styledAttributes.recycle();
        this.context = context;
    }
    
    public AutoLinkTextView(Context context){
        this(context, null);
    }

    /**
     * 让Textview可以点击
     *
     * @param cb (callback)
     */
    public void linkifyUrls(OnUrlClickListener cb) {
        highlightColor = context.getResources().getColor(R.color.msgDetailBlue);
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);//让view 可以保持原有的clickable
        CharSequence charSequence = getText();
        // Plain text that is not Spannable is left unchanged and gets no link spans.
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable s = (Spannable) getText();
            URLSpan[] urlSpans = s.getSpans(0, end, URLSpan.class);
                
			/*
             * we are going to re-use the text, but using our own spans. so do a deep copy of the text.
			 */

            SpannableStringBuilder span = new SpannableStringBuilder(charSequence);

			/*
			 * next remove all the spans from the copy; the URL spans are replaced below.
			 */
            span.clearSpans();

            // Only the URL ranges get spans back, at their original start and end, so any other
            // styling in the original is gone.
            for (URLSpan origSpan : urlSpans) {

                UrlClickSpan urlClickSpan = new UrlClickSpan(origSpan.getURL(), cb);
                span.setSpan(urlClickSpan, s.getSpanStart(origSpan), s.getSpanEnd(origSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The new text holds no URLSpans, so calling linkifyUrls a second time would find none
            // and clear the click spans.
            setText(span);
        }
    }

    public interface OnUrlClickListener {
        /**
         * 当点击某个需要跳转的地址
         *
         * @param url
         * @param v
         */
        void onUrlClick(String url, View v);

    }

    class UrlClickSpan extends ClickableSpan {
        private String url;
        private OnUrlClickListener listener;

        public UrlClickSpan(String url, OnUrlClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // highlightColor is set only in linkifyUrls, which is also the only place these spans
            // are created, so it is ready before drawing.
            if (this.url.equals("clickUpdate")) {
                ds.setColor(highlightColor);
                ds.setUnderlineText(true);
            } else {
                if (linkColor != 0) ds.setColor(linkColor);
                else ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {

            AppManager.log('i', "AutoLinkTextView", "click url--->" + url);
            // The callback passed to linkifyUrls must be non-null, since it is called here without
            // a check.
            listener.onUrlClick(this.url, widget);


        }
    }

}
