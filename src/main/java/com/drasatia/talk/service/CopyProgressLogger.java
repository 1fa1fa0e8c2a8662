/*
 * Logs the byte count and total at each disk-cache copy step, and lets the copy continue while the
 * bytes copied do not exceed the total.
 */
package com.drasatia.talk.service;

import com.drasatia.talk.AppManager;
import com.nostra13.universalimageloader.utils.IoUtils;

class CopyProgressLogger implements IoUtils.CopyListener{
    final ImageCacheTask owner;
    CopyProgressLogger(ImageCacheTask owner){
        this.owner = owner;
    }
    @Override
    public boolean onBytesCopied(int current, int total) {
        AppManager.log('i', "pl/droidsonroids/gif", String.format("当前copy字节数-->%d/t总字节数-->%d", current, total));
        return current <= total;
    }
}
