/*
 * Handles taps on the gift task list. It finds the task by row id, shows the task's alert for a
 * normal task not yet received, and for a special task builds a share service for three channels
 * combined as bit flags and opens the share panel.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.entity.TaskInfo;
import com.drasatia.talk.model.ReceiveStatus;
import com.drasatia.talk.model.ShareChannel;
import com.drasatia.talk.util.ToastUtil;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final GetGiftActivity activity;

    GiftItemClickListener(GetGiftActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, indexes tasks; an id of -1 or one past the end of tasks is
        // skipped.
        if (id == -1l || (int) id >= activity.tasks.size()) {
            return;
        }
        TaskInfo task = activity.tasks.get((int)id);
        switch (task.getTaskType()) {
            case TYPE_NORMAL:
                if (task.getStatus() == ReceiveStatus.STATUS_UNRECEIVE) {
                    ToastUtil.show(task.getAlert());
                }
                break;
            case TYPE_SPECIAL:
                activity.socialService = activity.shareHelper.createServiceForPlatforms(
                        ShareChannel.SHARE_SINA.getCode()
                                | ShareChannel.SHARE_WX_CIRCLE.getCode()
                                | ShareChannel.SHARE_QZONE.getCode()
                );
                activity.shareHelper.openShare(activity.socialService);
                break;
            default:
                break;
        }
    }
}
