package com.drasatia.talk.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.drasatia.talk.JuziApplication;

/**
 * Whether the app may use the microphone and the camera.
 */
public class PermissionManager {

	private static PermissionManager instance;

	private final Context context;

	private PermissionManager(Context context) {
		this.context = context;
	}

	public static synchronized PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager(JuziApplication.mContext);
		}
		return instance;
	}

	public boolean canRecordAudio() {
		return isGranted(Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * The device must have a camera and the app the permission to use it.
	 */
	public boolean canUseCamera() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& isGranted(Manifest.permission.CAMERA);
	}

	private boolean isGranted(String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
