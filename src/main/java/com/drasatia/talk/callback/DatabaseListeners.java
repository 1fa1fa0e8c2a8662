/*
 * Groups two SQLite callbacks: create or upgrade between versions, and a plain version report.
 */
package com.drasatia.talk.callback;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseListeners {

	public interface UpgradeListener {
		void onCreate(SQLiteDatabase db);

		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	public interface VersionListener {
		void onVersion(int version);
	}

}
