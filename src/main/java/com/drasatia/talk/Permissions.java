/*
 * Groups a custom permission name string under a nested holder class.
 */
package com.drasatia.talk;

public final class Permissions {
	public static final class JPushPermission {
		public static final String JPUSH_MESSAGE_PERMISSION = "com.drasatia.talk.permission.JPUSH_MESSAGE";
	}
}
