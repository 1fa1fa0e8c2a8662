/*
 * Emoji panel that splits 35 names, ee_1 to ee_35, into two grid pages in a ViewPager, with one
 * dot per page. Each page ends with a delete entry. Taps go to ExpressionClickListener, which
 * edits the inputText set through setInputText. Page changes go to EmojiPageChangeListener2, which
 * checks the matching dot.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.hx.chat.EmojiPagerAdapter;
import com.drasatia.talk.hx.chat.ExpressionAdapter;
import com.drasatia.talk.hx.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment{
	private LinearLayout pointContainer;
	private ViewPager viewPager;
	private List<View> pageViews;
	private EmojiPagerAdapter pagerAdapter;
	private List<String> emojiNames;
	RadioButton[] pointButtons;
	EditText inputText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		emojiNames = buildEmojiNames(35);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_tool_face_emoji_page, null);
		initPager(view);
		return view;
	}

	private void initPager(View view) {
		this.viewPager = (ViewPager) view.findViewById(R.id.im_tool_face_page);
		this.pointContainer = (LinearLayout) view.findViewById(R.id.im_tool_face_point);
		
		// Built again here as well as in onCreate, so the pages get a fresh 35-name list.
		this.emojiNames = buildEmojiNames(35);
		
		// 准备要添加的表情view
		pageViews = new ArrayList<View>();
		View page1 = createPage(1);
		View page2 = createPage(2);
		
		pageViews.add(page1);
		pageViews.add(page2);

		pagerAdapter = new EmojiPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// One dot is made per adapter page: 8 by 8 pixels, a 10-pixel left margin, the first
		// checked. The array length must equal the page count, since the page listener indexes it
		// directly.
		int pageCount = pagerAdapter.getCount();
		pointButtons = new RadioButton[pageCount];
		for (int i = 0; i < pageCount; i++) {
			RadioButton pointButton = new RadioButton(this.getActivity());
			pointButton.setBackgroundResource(R.drawable.im_view_page_point);
			RadioGroup.LayoutParams pointParams = new RadioGroup.LayoutParams(8,8);
			pointParams.leftMargin = 10;
			pointContainer.addView(pointButton, pointParams);
			if(i == 0) pointButton.setChecked(true);
			pointButtons[i] = pointButton;
		}
		viewPager.setOnPageChangeListener(new EmojiPageChangeListener2(this));
		
	}

	private View createPage(int pageNumber) {
		View view = View.inflate(this.getActivity(), R.layout.expression_gridview, null);//添加对应的表情page
	    ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
	    List<String> list = new ArrayList<String>();
        // Page 1 takes indexes 0 to 19 (ee_1 to ee_20) and page 2 the rest (ee_21 to ee_35), each
        // followed by delete_expression, giving 21 and 16 cells. Any other page number gets only
        // the delete entry.
        if(pageNumber ==1) {
            list.addAll(this.emojiNames.subList(0, 20));
        } else if (pageNumber ==2){
            list.addAll(this.emojiNames.subList(20, this.emojiNames.size()));
        }
        list.add("delete_expression");
    	ExpressionAdapter expressionAdapter = new ExpressionAdapter(this.getActivity(), 1, list);
    	gv.setAdapter(expressionAdapter);
    	gv.setOnItemClickListener(new ExpressionClickListener(this,expressionAdapter));
	    return view;
	}

	private List<String> buildEmojiNames(int size) {
		List<String> result = new ArrayList<String>();
		for (int i = 1; i <= size; i++) {
			result.add("ee_" + i);
		}
		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setInputText(EditText inputText) {
		this.inputText = inputText;
	}
}
