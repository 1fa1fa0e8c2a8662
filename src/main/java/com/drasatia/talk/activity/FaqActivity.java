/*
 * Builds a static FAQ list from two string-array resources, pairing questions and answers by
 * index. Each pair becomes a map keyed "question" and "answer". A SimpleAdapter binds those maps
 * to the question and answer views of each row.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqActivity extends BaseActivity {

	public static final String TAG = "FaqActivity";

	private ListView faqList;
	private SimpleAdapter faqAdapter;
	private List<Map<String, String>> faqItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_faq);
		initUi();

	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.meFAQ);

	}

	@Override
	protected void initListeners() {

		faqList = (ListView) findViewById(R.id.list_faq);
	}

	@Override
	protected void initData() {
		faqItems = new ArrayList<Map<String,String>>();
		String[] questions = getResources().getStringArray(R.array.faq_questions);
		String[] answers = getResources().getStringArray(R.array.faq_answers);
		// If the arrays differ in length, no pairs are built and the list stays empty. For i = 0
		// the question reads "1." plus the text, and every answer is prefixed with a tab.
		if (questions.length == answers.length) {
			for (int i = 0; i < questions.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("question", (i + 1) + "." + questions[i]);
				map.put("answer","\t"+answers[i]);
				faqItems.add(map);
			}
		}
		// The key array and the view-id array are matched by position, so "question" fills
		// tv_faq_question and "answer" fills tv_faq_answer.
		faqAdapter = new SimpleAdapter(this, faqItems, R.layout.layout_faq_item, 
				new String[]{"question","answer"}, new int[]{R.id.tv_faq_question,R.id.tv_faq_answer});
		faqList.setAdapter(faqAdapter);
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewFaqActivity);
	}

	
}
