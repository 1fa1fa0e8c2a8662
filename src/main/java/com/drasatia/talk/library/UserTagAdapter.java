/*
 * Fills a ViewGroup with one inflated TextView per tag string. The constructor picks an item
 * layout and background from the tag type and style mode. refresh rebuilds every view from the
 * list, while addTag and removeTag can change a single view instead. Views of any type other than
 * TYPE_OTHER carry their type as a view tag and pass clicks through onClick to the
 * ViewActionListener.
 */
package com.drasatia.talk.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.ViewActionListener;

import java.util.ArrayList;
import java.util.List;

public class UserTagAdapter implements View.OnClickListener {
    // 显示标签
    public static final int TYPE_OTHER = 0;
    // 删除标签
    public static final int TYPE_DELETE = 1;
    // 添加标签
    public static final int TYPE_ADD = 2;
    // 自己的标签
    public static final int TYPE_SELF = 3;

    // 首页标签
    public static final int TYPE_HOME = 4;
    // 用户标签列表
    public static final int TYPE_LIST = 5;

    // 随机选取背景颜色
    public static final int STYLE_RANDOM = -1;
    // 标准背景颜色
    public static final int STYLE_PLAIN = -2;
    // 渐变背景颜色
    public static final int STYLE_GRADIENT = -3;
    // 渐变背景颜色
    public static final int STYLE_GRADIENT_ALT = -4;

    private ViewActionListener listener;

    /**
     * Set once by resolveStyles for plain styles. In random and gradient modes, addTagView
     * overwrites it for each tag by index.
     */
    private int backgroundRes;
    // 标签项布局
    private int itemLayout;
    // 容器
    private ViewGroup container;

    private List<String> tags;
    private LayoutInflater inflater;
    private Context context;
    private int tagType;
    private int styleMode;

    public UserTagAdapter(Context context, ViewGroup container, int tagType, int styleMode) {
        // 1.确定父容器
        this.container = container;
        // 2.确定背景，标签项布局
        this.tagType = tagType;
        this.styleMode = styleMode;
        inflater = LayoutInflater.from(context);
        this.context = context;
        resolveStyles();
    }

    private void resolveStyles() {
        // TYPE_OTHER and TYPE_SELF have no case here and fall through default to the home layout.
        switch (tagType) {
            case TYPE_DELETE:
                itemLayout = R.layout.user_tag_delete;
                break;
            case TYPE_ADD:
                itemLayout = R.layout.user_tag_normal_add;
                break;
            case TYPE_LIST:
                itemLayout = R.layout.user_tag_list;
                break;
            case TYPE_HOME:
            default:
                itemLayout = R.layout.user_tag_normal_home;
                break;
        }
        // Runs after the type switch, so STYLE_RANDOM replaces whatever layout the type chose. Any
        // unlisted style, including a non-negative value, gets the plain background.
        switch (styleMode) {
            case STYLE_RANDOM:
                itemLayout = R.layout.user_tag_random_back;
                break;
            case STYLE_GRADIENT:
            case STYLE_GRADIENT_ALT:
                break;
            case STYLE_PLAIN:
            default:
                backgroundRes = R.drawable.tag_normal_back;
                break;

        }
    }

    public ViewActionListener getListener() {
        return listener;
    }

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        refresh();
    }

    public int addTag(String label) {
        return addTag(label, false);
    }

    /**
     * Appends the label and returns the new size. Without force, only the new view is added, at
     * index size - 1. Example: with two tags, adding a third returns 3 and builds its view with
     * index 2, which the random and gradient styles use to pick its background.
     */
    public int addTag(String label, boolean force) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        tags.add(label);
        int ret = tags.size();
        if (force) {
            refresh();
        } else {
            addTagView(label, ret - 1);
        }
        return ret;
    }

    public int removeTag(View v, String label) {
        return removeTag(v, label, false);
    }

    /**
     * Removes the first equal label from the list. Without force, the view v passed in is removed,
     * so it must be the view for that label. Returns the remaining count, or 0 when no list was
     * ever set.
     */
    public int removeTag(View v, String label, boolean force) {
        int ret = 0;
        if (tags != null) {
            tags.remove(label);
            if (force) {
                refresh();
            } else {
                if (container != null) {
                    container.removeView(v);
                }
            }
            ret = tags.size();
        }
        return ret;
    }

    public void refresh() {
        if (container != null) {
            // All views are cleared first, so rebuilt indexes start at 0. For an empty list, a
            // placeholder appears only for TYPE_OTHER and TYPE_SELF.
            container.removeAllViews();
            if (tags != null && tags.size() > 0) {
                int tagCounts = tags.size();
                for (int i = 0; i < tagCounts; i++) {
                    addTagView(tags.get(i), i);
                }
            } else {
                if (tagType == TYPE_OTHER || tagType == TYPE_SELF) {
                    addNoTagView(tagType);
                }
            }
        }
    }

    private void addNoTagView(int tagType) {
        TextView tv = (TextView) inflater.inflate(R.layout.user_no_tag, null);
        switch (tagType) {
            case TYPE_OTHER:
                tv.setText(context.getString(R.string.noTag));
                break;
            case TYPE_SELF:
                tv.setText(context.getString(R.string.noTagSelf));
                break;
        }
        container.addView(tv);
    }

    public void addTagView(String label, int index) {
        TextView tv = (TextView) inflater.inflate(itemLayout, null);
        if (styleMode == STYLE_RANDOM) {
            backgroundRes = BackgroundPicker.getRandomTagBack(index);
        } else if (styleMode == STYLE_GRADIENT_ALT || styleMode == STYLE_GRADIENT) {
            backgroundRes = BackgroundPicker.getPersonHomeBack(index);
        }
        tv.setBackgroundResource(backgroundRes);
        tv.setText(label);
        // TYPE_OTHER tags stay non-clickable. Other types store the type as the view tag, and
        // onClick parses it back.
        if (tagType != TYPE_OTHER) {
            tv.setTag(tagType);
            tv.setOnClickListener(this);
        }
        container.addView(tv);
    }


    @Override
    public void onClick(View v) {
        try {
            // A missing tag or a non-integer value throws here and is caught, so the click is
            // dropped with only a stack trace.
            int tagType = Integer.parseInt(v.getTag().toString());
            AppManager.log('i', "User tag", String.format("点击标签操作-->%d", tagType));
            if (listener != null) {
                listener.onViewAction(tagType, v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
