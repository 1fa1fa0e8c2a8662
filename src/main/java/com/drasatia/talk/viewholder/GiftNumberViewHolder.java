/*
 * Manages the gift count and send controls of a gift panel together with a separate input area
 * where a count can be typed. Clicks on send, the count picker, the private checkbox and the input
 * confirm button all reach onClick, which handles the picker and the confirm button itself and
 * then forwards every click to the caller's listener. The panel itemView and the input area are
 * shown alternately through setInputVisible. setConfig supplies the maximum used to check typed
 * counts and the options of the GiftNumPopup, whose selections come back through
 * GiftPickerListener.
 */
package com.drasatia.talk.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.NumberConfigRes;
import com.drasatia.talk.util.InputMethodUtils;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.GiftNumPopup;

/**
 * 礼物条目上的礼物数量选择功能
 */
public class GiftNumberViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Dialog id used for both the too-small and the too-large alert.
     */
    public static final int DIALOG_ID = 10000;

    private ViewGroup numPickView;

    TextView numText;

    private Button sendButton;

    private CheckBox privateCheck;

    private TextView privateHint;

    /**
     * 控件里的clickListener
     */
    private View.OnClickListener clickListener;

    GiftNumPopup.OnNumberSelectedListener pickerListener;

    private GiftNumPopup numberPicker;

    private ViewGroup privateArea;

    private NumberConfigRes config;

    private View anchor;

    private BaseActivity activity;

    private Context context;

    private int pickerX;

    private int pickerY;

    private int maxNumber;

    public GiftNumberViewHolder(BaseActivity activity, View anchor, View root, View.OnClickListener clickListener, GiftNumPopup.OnNumberSelectedListener pickerListener) {
        // Finds the select area and the input area under root; the select area becomes this
        // holder's itemView.
        this(activity, anchor, root.findViewById(R.id.gift_num_select_area), root.findViewById(R.id.gift_num_input_area), clickListener, pickerListener);
    }

    public GiftNumberViewHolder(BaseActivity activity, View anchor, View view,  View inputView, View.OnClickListener clickListener, GiftNumPopup.OnNumberSelectedListener pickerListener) {
        super(view);
        this.clickListener = clickListener;
        this.activity = activity;
        this.pickerListener = pickerListener;
        this.anchor = anchor;

        inputHolder = new GiftInputHolder(inputView);

        // The anchor's context is used for the popup and for screen sizes; the anchor is the view
        // the popup is shown against.
        context = anchor.getContext();

        sendButton = (Button) view.findViewById(R.id.gift_send);
        numPickView = (ViewGroup) view.findViewById(R.id.gift_num_pick);
        privateCheck = (CheckBox) view.findViewById(R.id.gift_private);
        privateHint = (TextView) view.findViewById(R.id.gift_private_hint);
        privateArea = (ViewGroup) view.findViewById(R.id.ll_gift_private);
        numText = (TextView) view.findViewById(R.id.gift_num);


        sendButton.setOnClickListener(this);
        numPickView.setOnClickListener(this);
        privateCheck.setOnClickListener(this);
    }

    GiftInputHolder inputHolder;

    class GiftInputHolder extends BaseViewHolder  {

        private Button confirmButton;
        private EditText input;
        /** 输入数量区域 */
        ViewGroup inputArea;

        public GiftInputHolder(View itemView) {
            super(itemView);
            confirmButton = (Button) itemView.findViewById(R.id.gift_num_input_confirm);
            input = (EditText) itemView.findViewById(R.id.gift_num_input);
            inputArea = (ViewGroup) itemView.findViewById(R.id.gift_num_input_area);

            // The confirm button is routed to the outer onClick, so typed counts get the same
            // checks and forwarding as other clicks.
            confirmButton.setOnClickListener(GiftNumberViewHolder.this);
        }

        /**
         * 输入框是否展开
         */
        private boolean isShown() {
            // View.isShown also requires every ancestor to be visible, so this is false while a
            // parent is hidden even if the input view itself is VISIBLE.
            return itemView.isShown();
        }
    }

    public void clearInput() {
        inputHolder.input.setText("");
    }

    /**
     * 输入框是可见的
     * @return true 输入框可见 false 输入框隐藏
     */
    public boolean isInputShown() {
        return inputHolder.isShown();
    }

    public void showPanel() {
        if (itemView.getVisibility() == View.GONE && inputHolder.inputArea.getVisibility() == View.VISIBLE) {
            // 如果itemView已经是GONE的时候说明已经显示了输入框，则不要再设置可见了
        } else {
            // Otherwise the panel is made visible, including after hidePanel left it INVISIBLE.
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePanel() {
        // INVISIBLE keeps the panel's space in the layout, while the input area below is removed
        // with GONE.
        itemView.setVisibility(View.INVISIBLE);
        hideKeyboard();
        inputHolder.inputArea.setVisibility(View.GONE);
    }

    /**
     * 统一的关闭输入框类型
     */
    public void dismissInput() {
        // 收起键盘
        hideKeyboard();

        // 隐藏输入区域
        inputHolder.inputArea.setVisibility(View.GONE);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodUtils.getInstance().hideSoftInput(inputHolder.input.getWindowToken(), 0);
    }

    /**
     * With a null config, maxNumber keeps its previous value (0 at first); the popup gets the
     * config now only if it already exists, otherwise createPicker passes it in later.
     */
    public void setConfig(NumberConfigRes config) {
        this.config = config;
        if (this.config != null) {
            maxNumber = this.config.getMaxValue();
        }
        if (numberPicker != null) {
            numberPicker.setConfig(config);
        }
    }

    public ViewGroup getPrivateArea() {
        return privateArea;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public ViewGroup getNumPickView() {
        return numPickView;
    }

    public CheckBox getPrivateCheck() {
        return privateCheck;
    }

    public TextView getPrivateHint() {
        return privateHint;
    }

    public TextView getNumText() {
        return numText;
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.gift_num_pick) {
            // The popup is created on the first tap and reused, so its position is measured from
            // where numPickView sits on screen at that moment.
            if (numberPicker == null) {
                createPicker();
            }

            if (!numberPicker.isShowing()) {
                numberPicker.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, pickerX, pickerY);
            }

            // 点击输入
        } else if (i == R.id.gift_num_input_confirm) {
                if (TextUtils.isEmpty(inputHolder.input.getText())) {
                    // 空不做处理
                    InputMethodUtils.getInstance().hideSoftInput(inputHolder.inputArea.getWindowToken(), 0);
                    setInputVisible(true);
                } else {

                String inputStr = inputHolder.input.getText().toString();

                int inputNumber;

                // Input with more digits than maxNumber is not parsed but treated as maxNumber +
                // 1, which lands in the too-large branch and avoids parsing overlong numbers; e.g.
                // maxNumber 999 and input "12345" (5 digits against 3) gives 1000 and the maximum
                // alert.
                if (inputStr.length() > String.valueOf(maxNumber).length()) {
                    inputNumber = maxNumber + 1;
                } else {
                    inputNumber = Integer.parseInt(inputStr);
                }

                // 输入的值为0
                if (inputNumber <= 0) {
                    // 清空输入框
                    inputHolder.input.setText("");
                    activity.showAlertDialog(DIALOG_ID, null, "礼物赠送最小数量为1", "确定");
                } else if (inputNumber > maxNumber && maxNumber > 0) {
                    // 清空输入框
                    inputHolder.input.setText("");
                    activity.showAlertDialog(DIALOG_ID, null, String.format("礼物赠送最大数量为%s", maxNumber), "确定");
                } else {
                    // The typed text itself, not the parsed number, is copied into the count
                    // label.
                    numText.setText(inputHolder.input.getText());
                }

                // After any non-empty confirmation, valid or not, the keyboard is hidden and the
                // panel replaces the input area.
                InputMethodUtils.getInstance().hideSoftInput(inputHolder.inputArea.getWindowToken(), 0);
                setInputVisible(true);
                }
        }

        // Every click is forwarded after local handling, including send and the private checkbox,
        // which this class does not handle itself.
        clickListener.onClick(view);
    }

    /**
     * 创建Picker对象，并进行初始化
     */
    private void createPicker() {
        numberPicker = new GiftNumPopup(context, config);
        int loc[] = new int[2];
        numPickView.getLocationOnScreen(loc);
        // With Gravity.RIGHT and BOTTOM the offsets count from the screen's right and bottom
        // edges, so the popup's right edge lands giftNumSelectWidth right of numPickView's left
        // edge and its bottom on numPickView's top. Example: screen 1080x1920, view at (800,
        // 1700), width 200 gives pickerX 80 and pickerY 220.
        pickerX = (int) (ToastUtil.getScreenWidth(context) - loc[0] - context
                .getResources().getDimension(R.dimen.giftNumSelectWidth));
        pickerY = ToastUtil.getScreenHeight(context) - loc[1];

        // Selections pass through GiftPickerListener, which updates numText before calling
        // pickerListener.
        numberPicker.setOnNumberSelectedListener(new GiftPickerListener(this));
    }

    /**
     * true shows the panel and removes the input area; false does the reverse, hiding the panel
     * with GONE and showing the input area.
     */
    public void setInputVisible(boolean isVisible) {

        if (isVisible) {
            inputHolder.inputArea.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            inputHolder.inputArea.setVisibility(View.VISIBLE);
        }
    }
}
