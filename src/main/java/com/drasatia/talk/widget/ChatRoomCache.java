/*
 * Holds the room summary list, the current room and the last update time behind a lazily created
 * shared instance; callers set the list and the time, then call isExpired to decide whether to
 * fetch again.
 */
package com.drasatia.talk.widget;

import android.os.SystemClock;

import com.drasatia.talk.entity.ChatRoomSummeryRes;

import java.util.List;

public class ChatRoomCache {
	
	/**
	 * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
	 */
	private final int CACHE_TIMEOUT = 10 * 60 * 1000;
	private long lastUpdateTime;
	private ChatRoomSummeryRes currentRoom;
	private List<ChatRoomSummeryRes> roomSummaries;
	
	private static ChatRoomCache instance;
	
	public ChatRoomCache() {
		
	}
	
	public static ChatRoomCache getInstance() {
		if (instance == null) {
			instance = new ChatRoomCache();
		}
		return instance;
	}
	
	public List<ChatRoomSummeryRes> getRoomSummaries() {
		return roomSummaries;
	}
	
	public void setRoomSummaries(List<ChatRoomSummeryRes> roomSummaries) {
		this.roomSummaries = roomSummaries;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public boolean isExpired() {
		// Expired when there is no list, an empty one or no recorded update, or when more than
		// 600000 ms have passed on the elapsedRealtime clock; for example, an update at 1000
		// checked at 601001 gives 600001, so the cache counts as expired. The update time must
		// therefore come from that same clock.
		if (roomSummaries == null || roomSummaries.isEmpty() || lastUpdateTime == 0
				|| SystemClock.elapsedRealtime() - lastUpdateTime > CACHE_TIMEOUT) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setCurrentRoom(ChatRoomSummeryRes room) {
		this.currentRoom = room;
	}
	
	public ChatRoomSummeryRes getCurrentRoom() {
		return this.currentRoom;
	}
	
}
