/*
 * Callback that receives a BaseEntity and an int type when an action fires on an item.
 */
package com.drasatia.talk.widget.callback;

import com.drasatia.talk.entity.BaseEntity;

public interface ItemActionListener {
	public void onItemAction(BaseEntity entity, int type);
}
