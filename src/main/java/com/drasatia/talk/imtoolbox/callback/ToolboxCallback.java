/*
 * Callback contract through which the toolbox panels report a chosen function item, a chosen or
 * locked emoji, a store link, or a face to send along with its face type.
 */
package com.drasatia.talk.imtoolbox.callback;

import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

/**
 * 功能面板的点击事件监听
 */
public interface ToolboxCallback {
    /**
     * 点击了功能菜单
     */
    public void onPackageSelected(FunctionItem data);

    /**
     * 点击了表情菜单
     */
    public void onEmojiSelected(ToolMessage data);

    /**
     * 点击了需要解锁的表情
     */
    public void onEmojiUnlockRequired(ToolMessage data);

    public void onStoreUrl(String url);

    /**
     * 发送 face
     */
    public void sendFace(Faceicon faceicon, int faceType);
}
