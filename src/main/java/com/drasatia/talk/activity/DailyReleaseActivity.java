package com.drasatia.talk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ImageThumbAdapter;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.ImageInfo;
import com.drasatia.talk.util.ImageCropUtil;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布日常: a status with text and up to nine pictures. The status is saved at once as being
 * released; DailyStatusPublishTask uploads the pictures and sends it over IM.
 */
public class DailyReleaseActivity extends BaseActivity {

	private static final int MAX_IMAGES = 9;

	/**
	 * Request codes: camera, album, and the preview that DailyReleaseImageClickListener opens.
	 */
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_ALBUM = 3;
	private static final int REQUEST_PREVIEW = 4;

	/**
	 * List dialog id of the camera/album choice.
	 */
	private static final int DIALOG_IMAGE_SOURCE = 1;

	Button sendButton;
	EditText contentEdit;
	private GridView imageGrid;
	private ImageThumbAdapter imageAdapter;

	/**
	 * The picked pictures, followed by a null "add" slot while fewer than MAX_IMAGES are picked.
	 */
	List<ImageInfo> imageItems;
	ArrayList<String> imageUris;
	int selectedIndex;

	/**
	 * Read by the publish task and its upload callbacks, which outlive this screen.
	 */
	boolean uploading;
	String[] imageFiles;
	List<CommonImg> commonImgs;

	private String cameraFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_release);
		if (savedInstanceState != null) {
			cameraFilePath = savedInstanceState.getString("cameraFilePath");
		}
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.viewDailyRelease);
	}

	@Override
	protected void initListeners() {
		sendButton = (Button) findViewById(R.id.daily_release_send);
		contentEdit = (EditText) findViewById(R.id.daily_release_content);
		imageGrid = (GridView) findViewById(R.id.daily_release_images);

		sendButton.setOnClickListener(this);
		sendButton.setEnabled(false);
		contentEdit.addTextChangedListener(new DailyReleaseTextWatcher(this));
		imageGrid.setOnItemClickListener(new DailyReleaseImageClickListener(this));
	}

	@Override
	protected void initData() {
		imageItems = new ArrayList<ImageInfo>();
		imageAdapter = new ImageThumbAdapter(this, imageItems, MAX_IMAGES);
		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewDailyRelease);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFilePath", cameraFilePath);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Text or pictures are only dropped after the user confirms.
	 */
	@Override
	public void onBackPressed() {
		if (contentEdit.getText().toString().trim().length() > 0 || getImageCount() > 0) {
			new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage("是否放弃此次编辑？")
					.setPositiveButton("放弃", new DailyReleaseDiscardListener(this))
					.setNegativeButton("取消", new DailyReleaseCancelListener(this))
					.show();
		} else {
			super.onBackPressed();
		}
	}

	final void discardContent() {
		contentEdit.setText("");
		imageItems.clear();
		finish();
	}

	private int getImageCount() {
		int count = 0;
		for (ImageInfo info : imageItems) {
			if (info != null) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.daily_release_send:
				publish();
				break;
			default:
				break;
		}
	}

	/**
	 * The camera/album choice of DailyReleaseImageClickListener comes back here.
	 */
	@Override
	public void onRangeChanged(int id, int which) {
		if (id != DIALOG_IMAGE_SOURCE) {
			return;
		}
		switch (which) {
			case 0:
				File file = StorageUtil.getInstance(this).createExternalFile("images/", ImageCropUtil.generateFileName());
				Intent cameraIntent = ImageCropUtil.createCameraIntent(file);
				if (cameraIntent == null) {
					ToastUtil.showToast("无法打开相机");
				} else {
					cameraFilePath = file.getAbsolutePath();
					startActivityForResult(cameraIntent, REQUEST_CAMERA);
				}
				break;
			case 1:
				Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				albumIntent.setType("image/*");
				startActivityForResult(albumIntent, REQUEST_ALBUM);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CAMERA:
				addImage(cameraFilePath);
				break;
			case REQUEST_ALBUM:
				Uri uri = data == null ? null : data.getData();
				String path = uri == null ? null : ImageCropUtil.getPathFromUri(this, uri);
				if (TextUtils.isEmpty(path)) {
					ToastUtil.showToast("选择的图片不存在");
				} else {
					addImage(path);
				}
				break;
			case REQUEST_PREVIEW:
				// The preview's delete button answers RESULT_OK: the tapped picture is dropped.
				removeImage(selectedIndex);
				break;
			default:
				break;
		}
	}

	/**
	 * The picture takes the place of the "add" slot, which moves behind it until the grid is full.
	 */
	private void addImage(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			ToastUtil.showToast("选择的图片不存在");
			return;
		}
		int slot = imageItems.indexOf(null);
		if (slot < 0) {
			return;
		}
		imageItems.set(slot, new ImageInfo(path));
		if (imageItems.size() < MAX_IMAGES) {
			imageItems.add(null);
		}
		imageAdapter.notifyDataSetChanged();
		sendButton.setEnabled(true);
	}

	private void removeImage(int index) {
		if (index < 0 || index >= imageItems.size() || imageItems.get(index) == null) {
			return;
		}
		imageItems.remove(index);
		if (!imageItems.contains(null)) {
			imageItems.add(null);
		}
		imageAdapter.notifyDataSetChanged();
		sendButton.setEnabled(contentEdit.getText().toString().trim().length() > 0 || getImageCount() > 0);
	}

	private void publish() {
		if (uploading) {
			return;
		}
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content) && getImageCount() == 0) {
			ToastUtil.showToast("请输入内容或选择图片");
			return;
		}
		sendButton.setEnabled(false);

		long now = System.currentTimeMillis();
		String statusKey = ToastUtil.generateId();
		DailyStatus status = new DailyStatus(statusKey);
		status.setUserId(JuziApplication.getUid());
		status.setContent(content);
		status.setCreatedOn(now);
		status.setModifiedOn(now);
		status.setStatus(DailyStatus.STATUS_RELEASE);

		// imageFiles and commonImgs line up by index, as the upload callback expects.
		commonImgs = new ArrayList<CommonImg>();
		List<String> paths = new ArrayList<String>();
		for (ImageInfo info : imageItems) {
			if (info == null) {
				continue;
			}
			paths.add(info.getPath());
			commonImgs.add(CommonImg.createCommonImg(null, null, null, info.getPath(), info.getFormat(),
					info.getOriginalWidth(), info.getOriginalHeight(), 0, 0, ImageCropUtil.generateKey(), statusKey));
		}
		imageFiles = paths.toArray(new String[paths.size()]);

		// Saved as being released, so the status list shows it before the server answers.
		JuziSqliteManager.initDefaultDbName().saveDailyStatus(status);
		if (!commonImgs.isEmpty()) {
			JuziSqliteManager.initDefaultDbName().saveCommonImgs(commonImgs);
		}

		// The IM request takes the status key first and the text second.
		DailyStatusPublishTask task = new DailyStatusPublishTask(this, statusKey, content, status);
		if (imageFiles.length > 0) {
			new Thread(task).start();
		} else {
			// Nothing to upload: the status goes out as the upload callback would send it.
			new DailyImageUploadCallback(task).onSuccess(new ArrayList<String>());
		}
		finish();
	}
}
