/*
 * Lists tasks with a title, a description and a status label. It keeps the caller's list as the
 * source and shows a private copy; notifyDataSetChanged refreshes the copy from the source before
 * redrawing, so edits to the source appear only after that call. After releaseTasks the copy is
 * null, so the adapter must not be shown or queried again.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.TaskItemHolder;
import com.drasatia.talk.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	private static final String TAG = "GetGiftAdapter";

	private List<TaskInfo> sourceTasks;
	private List<TaskInfo> tasks;
	private LayoutInflater inflater;
	private BaseActivity activity;
	private Context context;

	public TaskListAdapter(BaseActivity baseActivity, List<TaskInfo> tasks) {
		this.sourceTasks = tasks;
		this.tasks = new ArrayList<TaskInfo>();
		// A null source leaves the copy empty instead of throwing.
		if (this.sourceTasks != null) {
			this.tasks.addAll(this.sourceTasks);			
		}
		// Inflation and colors use the application context from JuziApplication, not the activity
		// passed in.
		this.context = JuziApplication.mContext;
		this.activity = baseActivity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		// Both null checks keep this from throwing after releaseTasks or with a null source; in
		// those cases only the redraw happens.
		if (tasks != null && sourceTasks != null) {
			tasks.clear();
			tasks.addAll(sourceTasks);
		}
		super.notifyDataSetChanged();
	}
	
	public void releaseTasks() {
		if (tasks != null) {
			tasks.clear();
			// From here on getCount, getItem and getView would dereference null, so call this only
			// once the list will no longer be displayed.
			tasks = null;
		}
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int index) {
		return tasks.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final TaskInfo taskInfo = tasks.get(position);
		TaskItemHolder taskItemHolder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.list_item_task, null);
			taskItemHolder = new TaskItemHolder(contentView);
			contentView.setTag(taskItemHolder);
		} else {
			taskItemHolder = (TaskItemHolder) contentView.getTag();
		}

		taskItemHolder.getTitleText().setText(taskInfo.getTitle());
		taskItemHolder.getDescriptionText().setText(taskInfo.getDescription());
		Resources resources = context.getResources();
		// Each known status sets the label text, its color and the arrow's visibility, and only
		// unreceived tasks show the arrow. Any other value falls to default, which leaves a
		// recycled row's old label, color and arrow in place. A null status throws, because
		// switching on an enum reads its ordinal.
		switch (taskInfo.getStatus()) {
		case STATUS_UNRECEIVE:
			taskItemHolder.getStatusText().setText("未领取");
			taskItemHolder.getStatusText().setTextColor(resources.getColor(R.color.universalTxtHint));
			taskItemHolder.getNextIcon().setVisibility(View.VISIBLE);
			break;
		case STATUS_RECEIVED:
			taskItemHolder.getStatusText().setText("已领取");
			taskItemHolder.getStatusText().setTextColor(resources.getColor(R.color.taskReceived));
			taskItemHolder.getNextIcon().setVisibility(View.INVISIBLE);
			break;
		case STATUS_FINISHED:
			taskItemHolder.getStatusText().setText("已结束");
			taskItemHolder.getStatusText().setTextColor(resources.getColor(R.color.universalTxtHint));
			taskItemHolder.getNextIcon().setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		return contentView;
	}
}
