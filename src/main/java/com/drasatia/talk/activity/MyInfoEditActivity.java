/*
 * Lets the current user edit their profile: nickname, birthday, location, profession, tags,
 * description, relationship status, photo grid and a recorded voice introduction. Most field edits
 * stay local, made through EditInfoItemActivity round trips and list dialogs. They are only sent
 * when the user leaves: onBackPressed compares each value with the loaded UserDetail, posts just
 * the changed ones, and exits once the server answers. Photos take a separate path of camera or
 * gallery, then crop, then upload, with results delivered to onMessage and written back into the
 * global user info. Temporary file paths, the replaced image and the grid position are saved both
 * to preferences in onStop and to the instance state, so a camera or crop round trip survives the
 * activity being recreated.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.UserImageAdapter;
import com.drasatia.talk.audio.AudioPlayHelper;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.library.UserTagAdapter;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.ReplyMessageHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.permissions.PermissionManager;
import com.drasatia.talk.task.UploadImageTask;
import com.drasatia.talk.util.ImageCropUtil;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.AudioRecorderItem;
import com.drasatia.talk.widget.ExpandedGridView;
import com.drasatia.talk.widget.RecordPopupWindow;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述:编辑个人资料
 */
public class MyInfoEditActivity extends BaseActivity {
    public static final String TAG = "MyInfoEditActivity";

    /**
     * Callback ids passed to the list and alert dialogs and returned as callbackId in
     * onRangeChanged; ACTION_PICK_PHOTO and the DIALOG_ values share that one switch, so they must
     * not collide.
     */
    public static final int ACTION_PICK_PHOTO = 1;
    public static final int ACTION_DESCRIPTION = 5;
    public static final int ACTION_PROFESSION = 6;

    public static final int DIALOG_EMOTION = 4;
    public static final int DIALOG_PHOTO_ACTION = 8;
    public static final int DIALOG_CAMERA_UNAVAILABLE = 10;
    public static final int DIALOG_AUDIO_ACTION = 11;

    /**
     * Request codes for startActivityForResult; onActivityResult also matches Crop.REQUEST_PICK
     * and Crop.REQUEST_CROP in the same switch, so these codes must not equal either of them.
     */
    public static final int REQUEST_NICK_NAME = 4;
    public static final int REQUEST_DESCRIPTION = 5;
    public static final int REQUEST_PROFESSION = 6;
    public static final int REQUEST_TAGS = 7;
    public static final int REQUEST_CAMERA = 2;

    /**
     * Codes handled in onMessage. For the upload codes arg1 is a 1-based grid position, and for
     * the delete codes it is 0-based, as the toasts and list indexes there show.
     */
    public static final int MSG_UPLOAD_SUCCESS = 0;
    public static final int MSG_UPLOAD_FAILURE = 1;
    public static final int MSG_UPLOAD_START = 2;
    public static final int MSG_DELETE_SUCCESS = 3;
    public static final int MSG_DELETE_FAILURE = 4;

    /**
     * Audio player updates posted to the handler set in initData; MSG_PLAYBACK_PROGRESS carries
     * its progress as text in obj.
     */
    public static final int MSG_PLAYBACK_PROGRESS = 1000;
    public static final int MSG_AUDIO_RESET = 1001;
    public static final int MSG_AUDIO_SHOW_PLAYING = 1002;

    public static final int MSG_RESERVED_1003 = 1003;
    public static final int MSG_RESERVED_1004 = 1004;
    public static final int MSG_RESERVED_1005 = 1005;
    public static final int MSG_RESERVED_1006 = 1006;
    public static final int MSG_RESERVED_1007 = 1007;

    /**
     * True from uploadImage until MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAILURE arrives; pickPhoto
     * refuses to start while it is set, so a new pick cannot begin during an upload.
     */
    private boolean uploading;
    /**
     * Tags being edited; replaced by REQUEST_TAGS results and compared with userDetail.getTags()
     * in isTagsChanged.
     */
    private ArrayList<String> tags;
    /**
     * Set by onBackPressed when any field differs from the stored profile; initData resets it, and
     * nothing else clears it.
     */
    private boolean hasChanges = false;
    private View rootView;
    CheckBox locationSwitch;
    AudioRecorderItem audioItem;
    private TextView nickNameText;
    private TextView birthdayText;
    private TextView horoscopeText;
    private TextView professionText;
    private TextView durationText;
    TextView addressText;
    private TextView descriptionText;
    private TextView emotionText;
    private ViewGroup tagGroup;
    private ExpandedGridView gridView;
    private ProgressBar addressProgress;
    /**
     * Location switch state as loaded from the server, the baseline onBackPressed compares the
     * checkbox against.
     */
    private boolean locationSwitchOn;
    /**
     * Created lazily on the first photo delete and reused; its message arg is reset to
     * currentPosition before each delete request.
     */
    private ReplyMessageHandler uploadHandler;

    /**
     * After loading these hold the stored values. onBackPressed overwrites them with the text
     * views' contents and nulls each one that matches the profile, so updateUserInfo leaves it
     * out.
     */
    private String pendingNickName;
    private String pendingBirthday;
    private String description;
    /**
     * Index into R.array.arr_emotion; -1 means unchanged and is only set by onBackPressed.
     */
    private int emotion;
    private String profession;
    /**
     * location is the current display location and originalLocation the value loaded in
     * fillUserDetail; any difference between them marks the location as changed.
     */
    String location;
    String originalLocation;

    /**
     * cameraFile receives the camera shot and cropFile the cropped result that is uploaded. Both
     * are deleted whenever an activity result is not RESULT_OK.
     */
    private File cropFile;
    private File cameraFile;

    /**
     * The path strings outlive the File fields: they are saved in onStop and onSaveInstanceState,
     * and onActivityResult rebuilds the files from them when the File objects are null.
     */
    private String cropFilePath;// 裁剪完成的图片路径
    private String cameraFilePath;// 照相获得的图片路径
    private RecordPopupWindow recordPopup;

    /**
     * True when the photo action dialog chose camera or gallery for an existing photo, false when
     * adding a new one. uploadImage and onMessage use it to decide whether to swap out and restore
     * cacheImage.
     */
    private boolean replacingImage;// 是否替换图像
    UserDetail userDetail;

    /**
     * The photo taken out of the grid when a replacement upload starts. It is put back if the
     * upload fails and compared with the header thumb if it succeeds.
     */
    private UserImage cacheImage;
    private SharedPreferences imPrefs;
    private SharedPreferences runConfigPrefs;
    private UserBasic userBasic;
    List<UserImage> images;
    ArrayList<String> imageUrls;
    private UserImageAdapter imageAdapter;
    private UserTagAdapter tagAdapter;
    AudioPlayHelper audioPlayer;
    ArrayList<String> tempTags;
    private LayoutInflater inflater;
    /**
     * Zero-based: deletes use it directly as a list index, while uploads pass currentPosition + 1.
     */
    int currentPosition;// 当前操作的照片位置
    private View nickNameLayout;
    private View birthdayLayout;
    private View addressLayout;
    private View professionLayout;
    private View tagLayout;
    private View descriptionLayout;
    private View emotionLayout;
    /**
     * Package-visible, so the picker built by createDateView can be read by objects given this
     * activity, such as the birthday dialog listener.
     */
    DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back the photo-flow state that onStop wrote, so a camera or crop result delivered
        // to a recreated activity still finds its file paths, grid position and replaced image.
        if (imPrefs == null) {
            imPrefs = PreferencesUtil.getInstance(this).getImDataPrefs();
        }
        cropFilePath = imPrefs.getString("cropFilePath", "");
        cameraFilePath = imPrefs.getString("cameraFilePath", "");
        currentPosition = imPrefs.getInt("currentPosition", 0);
        cacheImage = (UserImage) PrefsObjectStore.getObject(imPrefs, "cacheImage");

        // The root view is kept because showAudioDescPopup anchors the recorder popup to it.
        rootView = View.inflate(this, R.layout.layout_my_info_edit, null);
        setContentView(rootView);

        if (savedInstanceState != null) {
            userDetail = (UserDetail) savedInstanceState.getSerializable("userDetail");
        }
        initUi();
    }

    @Override
    protected void onStop() {
        if (imPrefs == null) {
            imPrefs = PreferencesUtil.getInstance(this).getImDataPrefs();
        }
        // Writes the same photo-flow state that onCreate reads back, before super.onStop runs.
        PrefsObjectStore.putObject(cacheImage, imPrefs, "cacheImage");
        PreferencesUtil.putString(imPrefs, "cropFilePath", cropFilePath);
        PreferencesUtil.putString(imPrefs, "cameraFilePath", cameraFilePath);
        PreferencesUtil.putInt(imPrefs, "currentPosition", currentPosition);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Shows the badge on the voice row while the one-time JuziApplication.isNeedGoAudioDesc
        // flag is set; showAudioDescPopup clears that flag.
        if (JuziApplication.isNeedGoAudioDesc) {
            audioItem.showBadge(true);
        }
        // Registers this activity as the inherited messageListener before super.onResume.
        messageListener = this;
        super.onResume();
    }

    /**
     * The progress bar's visibility doubles as the loading flag, so a second tap during a lookup
     * is ignored; the result arrives through MyInfoEditLocationCallback.
     */
    final void requestAddress() {
        if (!isAddressLoading()) {
            setAddressLoading(true);
            LocationLib.getInstance().requestLocation(new MyInfoEditLocationCallback(this));
        }
    }

    /**
     * This same check gates onBackPressed and addLocationParams, so no location is sent while a
     * lookup is still running.
     */
    private boolean isAddressLoading() {
        return addressProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Passing false only hides the bar; the loading text stays until other code writes
     * addressText.
     */
    void setAddressLoading(boolean isLoading) {
        if (isLoading) {
            addressProgress.setVisibility(View.VISIBLE);
            addressText.setText(getString(R.string.addressLoad));
        } else {
            addressProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Text rows open EditInfoItemActivity in their own mode, with the current value and a request
     * code. The edited value comes back through onActivityResult and is only sent from
     * onBackPressed. Birthday and relationship status use dialogs instead, and the address row
     * only refreshes the location while the switch is checked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_my_nick_name:
                Intent intentNickName = new Intent(this, EditInfoItemActivity.class);
                intentNickName.putExtra("infoContent", nickNameText.getText().toString());
                intentNickName.putExtra("indexItem", EditInfoItemActivity.MODE_NICKNAME);
                startActivityForResult(intentNickName, REQUEST_NICK_NAME);
                break;
            case R.id.layout_my_birthday:
                showDatePicker("修改生日", birthdayText.getText()
                        .toString());
                break;
            case R.id.layout_my_address:// 是否自动定位
                if (locationSwitch.isChecked()) {
                    requestAddress();
                }
                break;
            case R.id.layout_my_profession:
                Intent intentProfession = new Intent(this, EditInfoItemActivity.class);
                intentProfession.putExtra("infoContent", profession);
                intentProfession.putExtra("indexItem", EditInfoItemActivity.MODE_PROFESSION);
                startActivityForResult(intentProfession, REQUEST_PROFESSION);
                break;
            case R.id.layout_my_tag:
                Intent intentTag = new Intent(this, EditInfoItemActivity.class);
                intentTag.putExtra("infoContent", tags);
                intentTag.putExtra("indexItem", EditInfoItemActivity.MODE_TAGS);
                startActivityForResult(intentTag, REQUEST_TAGS);
                break;
            case R.id.layout_my_description:
                Intent intentDesc = new Intent(this, EditInfoItemActivity.class);
                intentDesc.putExtra("infoContent", description);
                intentDesc.putExtra("indexItem", EditInfoItemActivity.MODE_DESCRIPTION);
                startActivityForResult(intentDesc, REQUEST_DESCRIPTION);
                break;
            case R.id.layout_my_emotion:
                showListDialog(DIALOG_EMOTION, "感情状态",
                        getResources().getStringArray(R.array.arr_emotion), true);
                break;
            case R.id.layout_item_first_audio:// AUDIO
                showAudioDescPopup();
                break;
            case R.id.ll_descriptioninfo_audio:// 重新录制|删除
                showListDialog(DIALOG_AUDIO_ACTION, "请选择", new String[]{"删除录音", "重新录制"},
                        true);
                break;
            case R.id.bound_layout:// 播放录音
                playAudioDesc();
                break;
        }
    }

    /**
     * Loads the run-config preferences lazily, once, for both the switch writer and the reader
     * below.
     */
    private void ensureRunConfigPrefs() {
        if (runConfigPrefs == null) {
            runConfigPrefs = PreferencesUtil.getRunConfigPrefs();
        }
    }

    /**
     * Mirrors the switch into the run-config preferences under isOpenLbs; isLbsEnabled reads it
     * back and defaults to true when nothing was saved.
     */
    void saveLbsSwitch(boolean lbs) {
        ensureRunConfigPrefs();
        PreferencesUtil.putBoolean(runConfigPrefs, "isOpenLbs", lbs);
    }

    private boolean isLbsEnabled() {
        ensureRunConfigPrefs();
        return runConfigPrefs.getBoolean("isOpenLbs",
                true);
    }

    /**
     * Toggles playback: a ready player is stopped, otherwise the recording at
     * userDetail.getRecord() starts. Nothing plays while ToastUtil.isInCall() reports true.
     */
    private void playAudioDesc() {
        if (ToastUtil.isInCall()) {
            ToastUtil.showToast(getResources().getString(R.string.toast_can_not_play_when_call));
        } else {
            if (audioPlayer.isReady()) {
                audioPlayer.requestStop(true);
            } else {
                audioPlayer.playUrl(userDetail.getRecord(), true);
            }
        }
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.editInfo);
    }

    /**
     * Also creates the inflater that createDateView uses, so the birthday dialog depends on this
     * having run. Binds the views and registers this activity for the row clicks.
     */
    @Override
    protected void initListeners() {
        inflater = LayoutInflater.from(this);
        gridView = (ExpandedGridView) findViewById(R.id.grid_my_info_img);
        nickNameText = (TextView) findViewById(R.id.tv_my_nick_name);
        birthdayText = (TextView) findViewById(R.id.tv_my_birthday);
        horoscopeText = (TextView) findViewById(R.id.tv_my_birthday_horoscope);
        addressText = (TextView) findViewById(R.id.tv_my_address);
        addressProgress = (ProgressBar) findViewById(R.id.address_wait);
        locationSwitch = (CheckBox) findViewById(R.id.chk_address_switch);
        descriptionText = (TextView) findViewById(R.id.tv_my_description);
        emotionText = (TextView) findViewById(R.id.tv_my_emotion);
        professionText = (TextView) findViewById(R.id.tv_my_profession);
        durationText = (TextView) findViewById(R.id.tv_my_duration);
        tagGroup = (ViewGroup) findViewById(R.id.group_my_tag);
        audioItem = (AudioRecorderItem) findViewById(R.id.layout_descriptioninfo_audio);

        nickNameLayout = findViewById(R.id.layout_my_nick_name);
        birthdayLayout = findViewById(R.id.layout_my_birthday);
        addressLayout = findViewById(R.id.layout_my_address);
        descriptionLayout = findViewById(R.id.layout_my_description);
        emotionLayout = findViewById(R.id.layout_my_emotion);
        professionLayout = findViewById(R.id.layout_my_profession);
        tagLayout = findViewById(R.id.layout_my_tag);

        nickNameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);
        emotionLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        audioItem.setOnclickListener(this);

        locationSwitch
                .setOnCheckedChangeListener(new MyInfoEditLocationSwitchListener(this));
    }

    /**
     * Loads the profile from JuziApplication; without one the screen cannot work, so it shows a
     * toast and finishes. The photo list starts empty and fillUserDetail fills it. fillUserDetail
     * must run before refreshViews, which displays the pending fields and the emotion it sets.
     * Player events go to getHandler(), and onMessage handles their MSG_PLAYBACK_PROGRESS and
     * related codes.
     */
    @Override
    protected void initData() {
        hasChanges = false;
        uploading = false;
        replacingImage = false;
        userDetail = JuziApplication.getUserInfo().getUser();
        if (userDetail != null) {
            userBasic = userDetail.getUserBasic();
            images = new ArrayList<UserImage>();
            imageAdapter = new UserImageAdapter(MyInfoEditActivity.this, images,
                    8, userDetail.getUserBasic().getGender());
            gridView.setAdapter(imageAdapter);
            tagAdapter = new UserTagAdapter(MyInfoEditActivity.this, tagGroup,
                    UserTagAdapter.TYPE_SELF, UserTagAdapter.STYLE_GRADIENT_ALT);
            fillUserDetail(userDetail);
            refreshViews();
            gridView.setOnItemClickListener(new MyInfoEditImageClickListener(this));
            gridView.setOnItemLongClickListener(new MyInfoEditImageLongClickListener(this));
            audioPlayer = AudioPlayHelper.getInstance(this);
            audioPlayer.setHandler(getHandler());
        } else {
            ToastUtil.showToast("参数错误");
            finish();
        }
    }

    /**
     * The up arrow goes through onBackPressed, so leaving this way also saves pending changes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Closes the recorder popup first if it is open; otherwise works out whether anything needs
     * saving before leaving.
     */
    @Override
    public void onBackPressed() {
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
        } else {
            // Each field is kept only if it differs from the stored profile. Otherwise it is
            // nulled, so updateUserInfo leaves it out. For example, stored nickname "Ann" shown
            // unchanged sends nothing, while "Anna" sets hasChanges and is posted.
            pendingNickName = nickNameText.getText().toString();
            pendingBirthday = birthdayText.getText().toString();
            // isLocationEmpty starts as the address-loading state and is then reused as the
            // needLocation argument. It ends up true only when no lookup is running and the
            // location text or the switch differs from what was loaded.
            boolean isLocationEmpty = isAddressLoading();
            UserBasic mBasic = userDetail.getUserBasic();
            if (pendingNickName != null && !pendingNickName.equals(mBasic.getNickName()))
                hasChanges = true;
            else pendingNickName = null;
            if (pendingBirthday != null && !pendingBirthday.equals(mBasic.getBirthday()))
                hasChanges = true;
            else pendingBirthday = null;
            // Example: loaded with the switch on and location "X", then unchecked.
            // locationSwitchOn now differs from isChecked(), so location parameters are sent even
            // though the text is unchanged.
            if ((!isLocationEmpty) &&
                    ((TextUtils.isEmpty(location) && !TextUtils.isEmpty(originalLocation)) ||
                            (location != null && !location.equals(originalLocation)) ||
                            locationSwitchOn != locationSwitch.isChecked())) {
                hasChanges = true;
                isLocationEmpty = true;
            } else {
                isLocationEmpty = false;
            }
            if (description != null && !description.equals(mBasic.getDescriptionSelfEdit()))
                hasChanges = true;
            else description = null;
            // Example: loaded emotion 2 and the dialog picked 3, so 3 is sent; picking 2 again
            // resets it to -1 and omits it.
            if (emotion != -1 && emotion != userDetail.getEmotion()) hasChanges = true;
            else emotion = -1;
            if (profession != null && !profession.equals(userDetail.getProfession()))
                hasChanges = true;
            else profession = null;
            // Unchanged tags are not nulled, so any update also resends a non-null tag list.
            if (isTagsChanged()) hasChanges = true;
            // With changes, leaving waits for the server: onSuccess exits, while onFailure keeps
            // the user on this screen. With no changes the activity closes at once with RESULT_OK.
            if (hasChanges) {
                updateUserInfo(pendingNickName, pendingBirthday, description, emotion,
                        profession, tags, isLocationEmpty);
            } else {
                exitWithResult();
            }
        }
    }

    /**
     * A blank nickname or birthday is never sent, so those two cannot be cleared. A non-null empty
     * description or profession is sent, so those can be cleared. Tags go as a JSON array string
     * under interestTags. The reply is matched by ApiEndpoint.USERS_ME_SETTING in onSuccess and
     * onFailure.
     */
    private void updateUserInfo(String nickName, String birthday, String description, int emotion,
                                String profession, List<String> tags, boolean needLocation) {
        RequestParams params = new RequestParams();
        if (!ToastUtil.isBlank(nickName))
            params.put("nickName", nickName);
        if (!ToastUtil.isBlank(birthday))
            params.put("birthday", birthday);
        if (description != null)
            params.put("description", description);
        if (emotion != -1)
            params.put("emotion", emotion);
        if (profession != null)
            params.put("profession", profession);
        if (tags != null)
            params.put("interestTags", new Gson().toJson(tags));
        if (needLocation) {
            addLocationParams(params);
        }
        ApiRequests.updateUserSetting(params,
                new SynchronousResponseHandler(this, this, ApiEndpoint.USERS_ME_SETTING));
        showLoading("正在更新资料");
    }

    /**
     * Skips everything while a lookup is in progress. Otherwise the switch state is always sent,
     * and the place fields only when the last location lookup did not end in error.
     */
    private void addLocationParams(RequestParams params) {
        LocationLib.JuziLocation juziLoc = LocationLib.getInstance().getLocation();
        if (isAddressLoading()) {
            AppManager.log('w', TAG, "loading address,ignore");
        } else {
            params.put("locationSwitch", Boolean.valueOf(locationSwitch.isChecked()));
            if (juziLoc.isError()) {
                AppManager.log('w', TAG, "get location error,ignore");
            } else {
                params.put("country", juziLoc.getCountry());
                params.put("countryCode", juziLoc.getCountryCode());
                params.put("province", juziLoc.getProvince());
                params.put("city", juziLoc.getCity());
                params.put("cityCode", juziLoc.getCityCode());
                params.put("district", juziLoc.getDistrict());
            }
        }
    }

    /**
     * Order-sensitive comparison. One side null and the other not counts as a change, and both
     * null does not. Otherwise the lists must match in size and in each element by index, so
     * ["a","b"] against ["b","a"] is a change.
     */
    private boolean isTagsChanged() {
        List<String> originalTags = userDetail.getTags();
        boolean changed = false;
        if (tags == null && originalTags != null
                || tags != null && originalTags == null) {
            changed = true;
        } else {
            if (tags != null && originalTags != null) {
                int s = tags.size();
                if (s != originalTags.size())
                    return true;
                for (int i = 0; i < s; i++) {
                    if (!tags.get(i).equals(originalTags.get(i))) {
                        return true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Replaces the user inside the global SelfUserInfo and stores it back; a null detail is
     * ignored.
     */
    public static void updateSelfUserInfo(UserDetail usd) {
        if (usd != null) {
            SelfUserInfo user = JuziApplication.getUserInfo();
            user.setUser(usd);
            JuziApplication.setUserInfo(user);
        }
    }

    /**
     * A settings reply carries the updated profile, which replaces the local and global copies
     * before the screen closes. UPLOAD_AUDIO_DESC is the endpoint used when the voice intro is
     * deleted: its reply updates the profile, but the screen stays open.
     */
    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        super.onSuccess(response, endpoint);
        switch (endpoint) {
            case USERS_ME_SETTING:
                updateUserDetail(UserDetail.parse(response));
                exitWithResult();
                break;
            case UPLOAD_AUDIO_DESC:
                updateUserDetail(UserDetail.parse(response, UserDetail.class));
                break;
        }
    }

    /**
     * A failed settings update only shows a toast, leaving the user here to press back again. A
     * failed voice deletion puts the row back in state 0, the state fillUserDetail uses when a
     * recording exists, undoing the state 2 set before the request.
     */
    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        super.onFailure(response, endpoint);
        switch (endpoint) {
            case USERS_ME_SETTING:
                showUpdateFailed();
                break;
            case UPLOAD_AUDIO_DESC:
                ToastUtil.showToast("删除失败");
                audioItem.setState(0);
                break;
        }
    }

    /**
     * Calls the superclass's onBackPressed so this class's change check does not run again. If
     * that call throws, finish() still closes the activity with RESULT_OK already set.
     */
    private void exitWithResult() {
        setResult(RESULT_OK);
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showUpdateFailed() {
        showToast("更新资料失败，请稍候再试");
    }

    /**
     * The date string is parsed with DateUtil.parseDefaultDate and split into year, month and day.
     * Calendar.MONTH is zero-based, matching what DatePicker.init expects, so no adjustment is
     * made.
     */
    private View createDateView(String date) {
        View root = inflater.inflate(R.layout.layout_date_view, null);

        datePicker = (DatePicker) root.findViewById(R.id.date_view_picker);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil
                .parseDefaultDate(date));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        disableCalendarView(datePicker);
        return root;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the 确定 button and its
     * MyInfoEditBirthdayListener.
     */
    private void showDatePicker(String title, String date) {
        pickerDialogBuilder = new AlertDialog.Builder(this);
        pickerDialogBuilder.setTitle(title);
        pickerDialogBuilder.setView(createDateView(date));
        pickerDialogBuilder.setPositiveButton("确定",
                new MyInfoEditBirthdayListener(this));
        pickerDialogBuilder.setCancelable(false);
        pickerDialogBuilder.create();
        pickerDialogBuilder.show();
    }

    /**
     * Seeds the pending fields from the stored profile; a null UserBasic leaves them untouched.
     */
    private void loadBasicInfo(UserBasic userBasic) {
        if (userBasic != null) {
            pendingNickName = userBasic.getNickName();
            pendingBirthday = userBasic.getBirthday();
            description = userBasic.getDescriptionSelfEdit();
        }
    }

    /**
     * Loads the photos, the location and switch baselines, emotion and profession, and saves the
     * switch to the run-config preferences. The voice row gets state 0 with the formatted length
     * when a recording URL exists, and state 2 when it does not. When ToastUtil.isAudioEnabled is
     * false the row is disabled instead.
     */
    private void fillUserDetail(UserDetail userDetail) {
        if (userDetail != null) {
            loadBasicInfo(userDetail.getUserBasic());
            images.addAll(userDetail.getPhotos());
            moveHeaderPhotoFirst();
            location = userDetail.getShowLocation();
            originalLocation = location;
            locationSwitchOn = userDetail.isLocationSwitch();
            saveLbsSwitch(locationSwitchOn);
            emotion = userDetail.getEmotion();
            profession = userDetail.getProfession();

            if (ToastUtil.isAudioEnabled(this)) {
                if (!TextUtils.isEmpty(userDetail.getRecord())) {
                    audioItem.setState(0);
                    audioItem.setAudioLength(ToastUtil.formatSeconds(userDetail.getRecordingSession()));
                } else {
                    audioItem.setState(2);
                }
            } else {
                audioItem.setCanUse(false);
            }
        }
    }

    /**
     * Moves the photo whose normal URL equals the header thumb to index 0, so [A, B, C] with B as
     * header becomes [B, A, C]. The loop breaks right after editing the list, which keeps the
     * for-each iterator from throwing ConcurrentModificationException. A photo whose comparison
     * throws is skipped.
     */
    private void moveHeaderPhotoFirst() {
        for (UserImage userImage : images) {
            try {
                if (userImage.getNormal().equals(userBasic.getHeaderThumb())) {
                    images.remove(userImage);
                    images.add(0, userImage);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The description view shows getDescriptionSelf(), while its colour follows the description
     * field. Location text is shown only with the switch on, and the switch's tag keeps the loaded
     * state. emotion is used directly as an array index, so it must be a valid index into
     * R.array.arr_emotion here.
     */
    private void refreshViews() {
        nickNameText.setText(pendingNickName);
        setBirthday(pendingBirthday);
        refreshDescriptionColor();
        descriptionText.setText(userBasic.getDescriptionSelf());
        if (locationSwitchOn) {
            addressText.setText(location);
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }
        locationSwitch.setTag(locationSwitchOn);
        emotionText.setText(getResources().getStringArray(R.array.arr_emotion)[emotion]);
        if (!ToastUtil.isBlank(profession)) {
            professionText.setText(profession);
            professionText.setTextColor(
                    getResources().getColor(R.color.textColorNormal));
        } else {
            professionText.setText(getResources().getString(R.string.noTxt));
            professionText.setTextColor(
                    getResources().getColor(R.color.noEditContent));
        }
        imageAdapter.notifyDataSetChanged();
        String durationStr = DateUtil.formatHms(userDetail
                .getTotalDuration());
        durationText.setText(durationStr);
        // Tags taken from the profile here become the baseline that isTagsChanged compares
        // against, until a REQUEST_TAGS result assigns a new list.
        tags = (ArrayList<String>) userDetail.getTags();
        tagAdapter.setTags(tags);
    }

    /**
     * Colour follows the description field, not the text shown: a blank description gets the
     * no-content colour even while the view still shows older text.
     */
    private void refreshDescriptionColor() {
        if (!ToastUtil.isBlank(description)) {
            descriptionText.setTextColor(getResources().getColor(R.color.black));
        } else {
            descriptionText.setTextColor(getResources().getColor(R.color.noEditContent));
        }
    }

    /**
     * Dispatches list-dialog choices by callback id, with which as the chosen row.
     */
    @Override
    public void onRangeChanged(int callbackId, int which) {
        switch (callbackId) {
            case ACTION_PICK_PHOTO:
                replacingImage = false;
                pickPhoto(which);
                break;
            case DIALOG_EMOTION:
                emotion = which;
                emotionText.setText(getResources().getStringArray(R.array.arr_emotion)[which]);
                break;
            case DIALOG_PHOTO_ACTION:
                // Delete is row 0, followed by the camera and gallery options, so which - 1 maps
                // those onto pickPhoto's 0 (camera) and 1 (gallery). The delete request is keyed
                // by the image's id. uploadHandler carries currentPosition as its message arg, and
                // onMessage reads a zero-based position from arg1 for the delete codes.
                switch (which) {// 删除
                    case 0:
                        if (uploadHandler == null) {
                            uploadHandler = new ReplyMessageHandler(MyInfoEditActivity.this, this,
                                    getHandler(), currentPosition);
                        }
                        uploadHandler.setMessageArg(currentPosition);
                        RequestParams params = new RequestParams();
                        try {
                            params.put("userImgInfoId", images.get(currentPosition).getUserImageInfoId());
                            AppClient.getInstance(this).post(
                                    "users/me/images/remove", params, uploadHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:// 选项中第一项为删除，所以取 which-1 作为拍照/相册选项
                        replacingImage = true;
                        pickPhoto(which - 1);
                        break;
                }
                break;

            // Row 1 stops any playback and waits 500 ms on this thread before showing the idle
            // icon and opening the recorder popup. Row 0 stops playback and removes the cached
            // copy under voices/, named after the recording URL's file name. It then asks the
            // server to clear recordUrl, sending tags along too. The row shows state 2
            // immediately, and onFailure reverts it.
            case DIALOG_AUDIO_ACTION:
                switch (which) {
                    default:// 弹出编辑页面
                        if (audioPlayer.isReady()) {
                            audioPlayer.requestStop(false);
                            SystemClock.sleep(500);
                            audioItem.showIdleIcon();
                        }
                        showAudioDescPopup();
                        break;
                    case 0:// 删除录音
                        // 停止播放
                        audioPlayer.requestStop(true);
                        // 删除本地语音
                        File localFile = new File(StorageUtil.getInstance(this)
                                .getAppExternalPath() + "voices/"
                                + ToastUtil.getFileName(userDetail.getRecord()));
                        if (localFile != null) {
                            ToastUtil.deleteFile(localFile);
                        }
                        // 删除服务端语音
                        RequestParams audioDelPrams = new RequestParams();
                        audioDelPrams.add("recordUrl", "");
                        if (tags != null) {
                            audioDelPrams.put("interestTags", new Gson().toJson(tags));
                        }
                        audioItem.setState(2);
                        ApiRequests.updateUserSetting(audioDelPrams,
                                new SynchronousResponseHandler(this, this, ApiEndpoint.UPLOAD_AUDIO_DESC));
                        break;
                }
                break;
        }
    }

    /**
     * Ignored while an upload is running, and the camera check guards both sources. For 0 the
     * camera writes into a new file under images/ and the result comes back as REQUEST_CAMERA. For
     * 1 the crop target is created up front and the gallery pick returns as Crop.REQUEST_PICK.
     * Paths are stored so a recreated activity can rebuild the files.
     */
    private void pickPhoto(int which) {
        if (uploading)
            ToastUtil.showToast("当前正在上传图片，请稍后再试");
        else {
            if (!PermissionManager.getInstance().canUseCamera()) {
                showAlertDialog(DIALOG_CAMERA_UNAVAILABLE, "提示",
                        "当前相机不可用，请确保开启了照相权限或相机没被其他程序占用", "我知道了");
                return;
            }
            System.gc();
            switch (which) {
                case 0:// 相机
                    cameraFile = StorageUtil.getInstance(this)
                            .createExternalFile("images/",
                                    ImageCropUtil.generateFileName());
                    cameraFilePath = cameraFile.getAbsolutePath();
                    Intent intent = ImageCropUtil.buildCameraIntent(cameraFile);
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                    break;
                case 1:// 相册
                    cropFile = StorageUtil.getInstance(this).createExternalFile("images/",
                            ImageCropUtil.generateFileName());
                    cropFilePath = cropFile.getAbsolutePath();
                    Crop.pickImage(MyInfoEditActivity.this);
                    break;
            }
        }
    }

    /**
     * Any result other than RESULT_OK, for any request code, deletes both temporary images and
     * clears their paths, so a cancelled nickname edit also discards a pending crop. The photo
     * flow runs camera or gallery, then crop, then upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            AppManager.log('e', TAG, "操作不成功，重置数据");
            if (cropFile != null) {
                ToastUtil.deleteFile(cropFile);
            }
            if (cameraFile != null) {
                ToastUtil.deleteFile(cameraFile);
            }
            cropFile = null;
            cameraFile = null;
            cropFilePath = null;
            cameraFilePath = null;
            return;
        }
        switch (requestCode) {
            // The camera original is no longer needed once cropped. The cropped file is uploaded
            // at currentPosition + 1: with currentPosition 2 it becomes upload position 3, which
            // is list index 2.
            case Crop.REQUEST_CROP:// 裁剪--上传
                if (cameraFile != null) {
                    ToastUtil.deleteFile(cameraFile);
                }
                System.gc();
                if (data != null) {
                    String pathForSend;
                    // After recreation the File field is null, so the saved path is used instead.
                    if (cropFile == null) {
                        AppManager.log('e', TAG, "cropFile is null");
                        pathForSend = cropFilePath;
                    } else {
                        pathForSend = cropFile.getAbsolutePath();
                    }
                    // 本地图片
                    uploadLocalImage(currentPosition + 1, pathForSend);
                }
                break;
            case REQUEST_NICK_NAME:
                if (data != null) {
                    String nickName = data.getStringExtra("infoContent");
                    nickNameText.setText(nickName);
                }
                break;
            case REQUEST_PROFESSION:
                if (data != null) {
                    String profession = data.getStringExtra("infoContent");
                    this.profession = profession;
                    if (TextUtils.isEmpty(profession)) {
                        professionText.setText(getResources().getString(R.string.noTxt));
                        professionText.setTextColor(
                                getResources().getColor(R.color.noEditContent));
                    } else {
                        professionText.setText(profession);
                        professionText.setTextColor(
                                getResources().getColor(R.color.textColorNormal));

                    }
                }
                break;
            // A blank result is ignored when the user has never edited the description, keeping
            // the existing text, though the description field still takes the blank value.
            case REQUEST_DESCRIPTION: {
                if (data != null) {

                    description = data.getStringExtra("infoContent");
                    if (ToastUtil.isBlank(description) && !userBasic.getDescriptionEdited()) {
                        break;
                    }
                    descriptionText.setText(description);
                    refreshDescriptionColor();
                }
            }
            break;
            case REQUEST_TAGS:
                if (data != null) {
                    tags = (ArrayList<String>) data
                            .getSerializableExtra("infoContent");
                    tagAdapter.setTags(tags);
                }
                break;
            case Crop.REQUEST_PICK:// 相册--裁剪
                // Rebuilds the crop target from the saved path when the activity was recreated
                // between the pick and this result.
                if (cropFile == null) {
                    AppManager.log('e', TAG, "cropFile is null");
                    cropFile = new File(cropFilePath);
                }
                try {
                    ImageCropUtil.startCrop(data.getData(),
                            Uri.fromFile(cropFile), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A fresh crop target is made for each camera shot, and the camera file is rebuilt
            // from its saved path when needed.
            case REQUEST_CAMERA:// 相机--裁剪
                cropFile = StorageUtil.getInstance(this)
                        .createExternalFile("images/",
                                ImageCropUtil.generateFileName());
                cropFilePath = cropFile.getAbsolutePath();
                try {
                    if (cameraFile == null) {
                        cameraFile = new File(cameraFilePath);
                    }
                    ImageCropUtil.startCrop(Uri.fromFile(cameraFile),
                            Uri.fromFile(cropFile), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The thumb uses the image loader's file-scheme form of the path so the grid can display it at
     * once, while normal keeps the plain path; photo source is 1.
     */
    private void uploadLocalImage(int uploadPosition, String path) {
        String pathWrap = ImageDownloader.Scheme.FILE.wrap(path);
        uploadImage(uploadPosition, pathWrap, path,
                1);
    }

    /**
     * Same as above for an image already online, using its thumb and object URLs with photo source
     * 2.
     */
    private void uploadNetworkImage(int uploadPosition, NetWorkImageRes netImage) {
        String thumb = netImage.getThumbUrl();
        String normal = netImage.getObjUrl();
        uploadImage(uploadPosition, thumb, normal,
                2);
    }

    /**
     * uploadPosition is 1-based, so every list index here is uploadPosition - 1. When replacing,
     * the old photo is removed into cacheImage and its id copied to the placeholder. The
     * placeholder, with its uploade flag set, goes in at the same index and is shown before the
     * task starts. If setup throws, uploading is cleared so another pick can run.
     */
    private void uploadImage(int uploadPosition, String thumb, String normal,
                             int photoSource) {
        uploading = true;
        try {
            UserImage uImage = new UserImage();
            if (replacingImage) {
                cacheImage = images.remove(uploadPosition - 1);
                uImage.setUserImageInfoId(cacheImage.getUserImageInfoId());
            }
            uImage.setThumb(thumb);
            uImage.setNormal(normal);
            uImage.setHigh(thumb);
            uImage.setUploade(true);
            images.add(uploadPosition - 1, uImage);  //插入到集合中，和集合同位置
            imageAdapter.notifyDataSetChanged();
            new UploadImageTask(MyInfoEditActivity.this, this,
                    uploadPosition, getHandler(), replacingImage, photoSource).onSuccess(uImage);
        } catch (Exception e) {
            e.printStackTrace();
            uploading = false;
            ToastUtil.showToast("初始化图片信息失败，请重试");
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // The placeholder at arg1 - 1 is swapped for the server's image in obj. If the
            // replaced photo was the header, the header thumb moves to the new image. The photo
            // list is then written into the global user info.
            case MSG_UPLOAD_SUCCESS:// 上传成功
                uploading = false;
                try {
                    int uploadPosition = msg.arg1;
                    ToastUtil.showToast("第" + uploadPosition + "张图片上传成功!");
                    images.remove(uploadPosition - 1);
                    UserImage uImage = (UserImage) msg.obj;
                    images.add(uploadPosition - 1, uImage);
                    SelfUserInfo user = JuziApplication.getUserInfo();
                    if (replacingImage && cacheImage != null && userBasic != null) {
                        if (cacheImage.getThumb().equals(userBasic.getHeaderThumb())) {
                            userBasic.setHeaderThumb(uImage.getThumb());
                            userDetail.setUserBasic(userBasic);
                            AppManager.log('d', TAG, "替换头像");
                        }
                    }
                    userDetail.setPhotos(images);
                    user.setUser(userDetail);
                    JuziApplication.setUserInfo(user);
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The placeholder is dropped. For a replacement the original photo goes back at the
            // same index; for a new photo the grid returns to its earlier contents.
            case MSG_UPLOAD_FAILURE:// 上传失败
                uploading = false;
                try {
                    int failurePosition = msg.arg1;
                    ToastUtil.showToast("第" + failurePosition + "张图片上传失败!");
                    images.remove(failurePosition - 1);
                    if (replacingImage && cacheImage != null) {
                        images.add(failurePosition - 1, cacheImage);
                    }
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_UPLOAD_START:
                try {
                    ToastUtil.showToast("开始上传第" + msg.arg1 + "张图片!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // arg1 is zero-based here, so the toast adds 1. When the deleted photo was the header,
            // the first remaining photo becomes the header. With none left, images.get(0) throws
            // inside the inner try, and the header keeps its old thumb while the photo list is
            // still saved.
            case MSG_DELETE_SUCCESS:
                try {
                    int deletePosition = msg.arg1;
                    ToastUtil.showToast("删除第" + (deletePosition + 1) + "张图片成功!");
                    UserImage removeImage = images.remove(deletePosition);
                    if (userBasic.getHeaderThumb().equals(removeImage.getThumb())) {
                        try {
                            AppManager.log('d', TAG, "删除的是头像，取剩下的第一张作为头像");
                            userBasic.setHeaderThumb(images.get(0).getThumb());
                            userDetail.setUserBasic(userBasic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SelfUserInfo user = JuziApplication.getUserInfo();
                    userDetail.setPhotos(images);
                    user.setUser(userDetail);
                    JuziApplication.setUserInfo(user);
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_DELETE_FAILURE:
                try {
                    ToastUtil.showToast("删除第" + (msg.arg1 + 1) + "张图片失败!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Sets the header to the photo at zero-based arg1 and saves the profile globally; code
            // 6 only reports failure.
            case 5:
                try {
                    int headerPosition = msg.arg1;
                    String header = images.get(headerPosition).getThumb();
                    SelfUserInfo user = JuziApplication.getUserInfo();
                    userDetail.getUserBasic().setHeaderThumb(header);
                    user.setUser(userDetail);
                    JuziApplication.setUserInfo(user);
                    imageAdapter.notifyDataSetChanged();
                    ToastUtil.showToast("成功设置第" + (headerPosition + 1) + "张图片作为头像!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    ToastUtil.showToast("设置第" + (msg.arg1 + 1) + "张图片作为头像失败!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            //音频异步回调
            case MSG_PLAYBACK_PROGRESS:
                // Progress arrives as text in obj and is parsed to a double.
                double progress = Double.parseDouble(msg.obj.toString());
                audioItem.setProgress(progress);
                break;
            case MSG_AUDIO_RESET:
                audioItem.showIdleIcon();
                break;
            case MSG_AUDIO_SHOW_PLAYING:
                audioItem.showPlayingIcon();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppManager.log('w', TAG, "onSaveInstanceState");
        // Stores the same four values that onStop writes to preferences, this time in the instance
        // state, together with the replace flag.
        outState.putBoolean("replacingImage", replacingImage);
        outState.putString("cropFilePath", cropFilePath);
        outState.putString("cameraFilePath", cameraFilePath);
        outState.putSerializable("cacheImage", cacheImage);
        outState.putInt("currentPosition", currentPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onStart, so these values override the copies onCreate read from preferences;
     * replacingImage is kept only here, not in preferences. Read errors are logged and ignored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppManager.log('w', TAG, "onRestoreInstanceState");
        try {
            cropFilePath = savedInstanceState.getString("cropFilePath");
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
            cacheImage = (UserImage) savedInstanceState.getSerializable("cacheImage");
            currentPosition = savedInstanceState.getInt("currentPosition");
            replacingImage = savedInstanceState.getBoolean("replacingImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the local and global profile and refreshes the voice row's length and idle icon;
     * the other views are not redrawn.
     */
    public void updateUserDetail(UserDetail mDetail) {
        userDetail = mDetail;
        updateSelfUserInfo(mDetail);
        audioItem.setAudioLength(ToastUtil.formatSeconds(mDetail.getRecordingSession()));
        audioItem.showIdleIcon();
    }

    /**
     * Stops playback and pauses a running recording whenever the screen goes to the background.
     */
    @Override
    protected void onPause() {
        audioPlayer.requestStop(true);
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.pauseRecording();
        }
        super.onPause();
    }

    /**
     * The first visit clears the badge flag, both in memory and in the juzi_run_config
     * preferences, so the badge is not shown again. The popup is created once and reused, and
     * showing is skipped while it is already visible.
     */
    private void showAudioDescPopup() {
        if (JuziApplication.isNeedGoAudioDesc) {
            audioItem.showBadge(false);
            JuziApplication.isNeedGoAudioDesc = false;
            SharedPreferences prefs = PreferencesUtil.getInstance(this).getUserPrefs("juzi_run_config");
            PreferencesUtil.putBoolean(prefs, "isGoAudioDesc", false);
        }
        if (recordPopup == null) {
            recordPopup = new RecordPopupWindow(this);
            recordPopup.setOnDismissListener(new MyInfoEditPopupDismissListener(this));
        }
        if (!recordPopup.isShowing()) {
            recordPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewMyInfoEdit);
    }

    /**
     * Returns the tag list being edited, not the stored one.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Volume keys go to the audio player first; the default handling runs only when the player
     * does not consume them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                handled = audioPlayer.dispatchKey(keyCode, event);
                if (handled) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Expects yyyy-MM-dd. The zodiac text and icon change only when parsing succeeds, so an empty
     * or unparseable birthday leaves the previous zodiac in place.
     */
    void setBirthday(String birthday) {
        birthdayText.setText(birthday);
        if (!TextUtils.isEmpty(birthday)) {
            Date date = DateUtil.parseWithFormat("yyyy-MM-dd", birthday);
            if (date != null) {
                horoscopeText.setText(DateUtil.getZodiac(date));
                horoscopeText.setCompoundDrawablesWithIntrinsicBounds(
                        ToastUtil.getZodiacIcon(horoscopeText.getText().toString()),
                        0, 0, 0);
            }
        }
    }
}
