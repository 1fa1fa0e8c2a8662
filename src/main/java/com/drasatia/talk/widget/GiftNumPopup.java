/*
 * Popup list of gift counts built from a NumberConfigRes. The constructor inflates the content,
 * builds the labels and binds them to the list; setConfig can rebuild them later, and taps pass
 * through GiftNumItemClickListener to an OnNumberSelectedListener.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.NumberConfigRes;

import java.util.ArrayList;
import java.util.List;

public class GiftNumPopup extends PopupWindow {

    private View contentView;
    private ListView listView;
    private Context context;
    private static String TAG;
    OnNumberSelectedListener listener;

    private NumberConfigRes config;
    private ArrayAdapter<String> adapter;
    /**
     * Read by GiftNumItemClickListener to turn a tapped position into its label.
     */
    List<String> items;

    public static final String OTHER_COUNT_LABEL = "其他数量";


    public GiftNumPopup(Context context, NumberConfigRes config) {
        this.context = context;
        TAG = getClass().getSimpleName();

        contentView = View.inflate(context, R.layout.popup_window_gift_num, null);

        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gift_num_pick_back));

        items = buildItems(config);
        adapter = new ArrayAdapter<String>(context, R.layout.view_gift_num_text, R.id.text_view, items);
        initListView();
    }

    /**
     * A null config yields just "1". Type 1 puts the other-count label first, so numbers [1, 10,
     * 99] become [other-count, "1", "10", "99"] and position 0 is that label; any other type lists
     * only the numbers.
     */
    private List<String> buildItems(NumberConfigRes config) {
        List<Integer> numbers;
        int type = 2;
        if (config == null) {
            numbers = new ArrayList<Integer>();
            numbers.add(1);
        } else {
            numbers = config.getNumber();
            type = config.getType();
        }
        List<String> dest = new ArrayList<String>();
        switch (type) {
            case 1:
                // 类型1时在列表首位加入“其他数量”
                dest.add(OTHER_COUNT_LABEL);
                break;
            default:
                break;
        }
        for (Integer i : numbers) {
            dest.add(i.toString());
        }
        return dest;
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        // A null listener is ignored, so a listener once set cannot be cleared here.
        if (listener != null)
            this.listener = listener;
    }

    public void setConfig(NumberConfigRes config) {
        // The constructor does not store its config in this field, so the first call always
        // rebuilds. After that, a config with the same type as the stored one is ignored with a
        // warning, even if its numbers differ.
        if (this.config != null && config != null && this.config.getType() == config.getType()) {
            AppManager.log('w', TAG, "numbers set repeat");
        } else {
            this.config = config;
            items = buildItems(config);
            // Clearing and refilling the existing adapter updates the list view without setting a
            // new adapter.
            adapter.clear();
            adapter.addAll(items);
        }
    }

    private void initListView() {
        setWidth((int) context.getResources().getDimension(R.dimen.giftNumSelectWidth));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        listView = (ListView) contentView.findViewById(R.id.gift_num_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GiftNumItemClickListener(this));
    }

    public interface OnNumberSelectedListener {
        void onClick(int position, String item);
    }
}
