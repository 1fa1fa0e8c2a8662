/*
 * Collects the avatar, nickname, gender and birthday needed to complete the signed-in user's
 * profile, starting from the SelfUserInfo passed in the launch bundle. The avatar can come from
 * the camera (shoot, then crop), from a picked image (pick, then crop) or from the existing header
 * thumbnail. The current choice lives in showFilePath, tempUri and headerUrl, which are checked in
 * that order of priority. onRangeChanged starts capture or picking, and onActivityResult chains
 * each step into the crop screen and finally stores the crop path. Submitting validates the form,
 * then either hands the user to UserDataCompleteTask or posts to "users/me/setting", whose success
 * opens HomePageActivity. File paths and birthday go into the saved instance state so they survive
 * if the activity is recreated while the camera or crop screen is open.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BasicResponseHandler;
import com.drasatia.talk.permissions.PermissionManager;
import com.drasatia.talk.task.UserDataCompleteTask;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageCropUtil;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CompletionUserData extends BaseActivity {

    public static final int CAMERA_REQUEST_CODE = 2;
    private static final int CAMERA_REQUEST_CODE_PRIVATE = 2;
    public static final int DIALOG_ID_CAMERA_UNAVAILABLE = 10;

    public static final String BUNDLE_KEY = "bundle";
    public static final String ENTITY_KEY = "entity";

    private static final int DIALOG_ID_AVATAR_SOURCE = 1;

    private Button completeButton;
    private ImageView avatarView;
    private EditText nickNameEdit;
    private TextView birthdayText, horoscopeText;
    private RadioButton femaleButton, maleButton;
    private LinearLayout birthdayArea;
    private SelfUserInfo userInfo;

    /**
     * Selected birthday in yyyy-MM-dd form; if it is restored from saved state, loadUserData keeps
     * it instead of the profile value.
     */
    String birthday;

    /**
     * Avatar URI restored from saved state; second in display priority and cleared once a crop
     * finishes.
     */
    private String tempUri;

    /**
     * 用于展现的图片，可能是照相与裁剪文件，也可能是通过下载文件，相册文件，文件的路径
     */
    private String showFilePath;

    /**
     * Existing header thumbnail from the profile; lowest display priority, null when the profile
     * has none, and cleared after a successful crop.
     */
    private String headerUrl;

    /**
     * 照相文件
     */
    private File cameraFile;
    /**
     * 裁剪文件
     */
    private File cropFile;

    /**
     * 裁剪文件路径
     */
    private String cropFilePath;

    /**
     * 拍照文件路径
     */
    private String cameraFilePath;

    private LayoutInflater inflater;

    private View dateView;

    DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is restored before initUi so that loadUserData, which only fills birthday
        // when it is empty, keeps the restored date rather than the profile's.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_completion_user_data);
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }
        initUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initListeners() {
        // The inflater kept here is later used by showBirthdayPicker to build the date dialog.
        inflater = LayoutInflater.from(CompletionUserData.this);
        birthdayArea = (LinearLayout) findViewById(R.id.user_data_birthday_area);
        avatarView = (ImageView) findViewById(R.id.user_data_avator_img);
        nickNameEdit = (EditText) findViewById(R.id.user_data_nick_edit);
        femaleButton = (RadioButton) findViewById(R.id.user_data_female);
        maleButton = (RadioButton) findViewById(R.id.user_data_male);
        birthdayText = (TextView) findViewById(R.id.user_data_birthday_txt);
        horoscopeText = (TextView) findViewById(R.id.user_data_horoscope);
        completeButton = (Button) findViewById(R.id.user_data_complete_btn);
        femaleButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        birthdayArea.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Clears any earlier avatar state. Without the launch bundle there is no user to edit, so
        // the screen shows a toast and closes.
        headerUrl = null;
        cropFile = null;
        cameraFile = null;

        Bundle bundle = getIntent().getBundleExtra(BUNDLE_KEY);
        if (bundle == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        userInfo = (SelfUserInfo) bundle.getSerializable(ENTITY_KEY);

        loadUserData();
    }

    /**
     * 获得等待用户显示的图片路径
     */
    private String getDisplayAvatarPath() {
        if (!TextUtils.isEmpty(showFilePath)) {
            return ImageDownloader.Scheme.FILE.wrap(showFilePath);
        } else if (!TextUtils.isEmpty(tempUri)) {
            return tempUri;
        } else if (!TextUtils.isEmpty(headerUrl)) {
            return headerUrl;
        }
        return null;
    }

    /**
     * 显示用户头像
     */
    private void showAvatar(String displayAvatarPath) {
        // An empty or null path leaves the current image in place.
        if (!TextUtils.isEmpty(displayAvatarPath))
            ImageLoader.getInstance().displayImage(displayAvatarPath, avatarView);
    }

    /**
     * 加载用户的信息
     */
    private void loadUserData() {
        // Any exception, for example a user with no basic info, is printed and the remaining
        // fields stay unfilled.
        try {
            UserBasic userBasic = userInfo.getUser().getUserBasic();
            if (!ToastUtil.isEmptyString(userBasic.getHeaderThumb())) {
                headerUrl = userBasic.getHeaderThumb();
            }
            showAvatar(getDisplayAvatarPath());
            if (!ToastUtil.isEmptyString(userBasic.getNickName())) {
                nickNameEdit.setText(userBasic.getNickName());
            }
            // Any other gender value leaves both buttons unchecked, so submitUserData asks for a
            // gender.
            switch (userBasic.getGender()) {
                case UserBasic.GENDER_MALE:
                    maleButton.setChecked(true);
                    break;
                case UserBasic.GENDER_FEMAL:
                    femaleButton.setChecked(true);
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(birthday)) {
                String bir = userBasic.getBirthday();
                if (TextUtils.isEmpty(bir)) {
                    // With no profile birthday, the default is year 1993 followed by today's month
                    // and day in MM-dd form.
                    birthday = "1993-" + DateUtil.formatWithPattern(new Date(), "MM-dd");
                } else {
                    birthday = bir;
                }
            }

            showBirthday(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showBirthday(String birthday) {
        birthdayText.setText(birthday);
        // The zodiac is derived by parsing the yyyy-MM-dd string. The icon on the next line is
        // looked up from the zodiac text just set, so it must follow this call.
        horoscopeText.setText(DateUtil.getZodiac(new Date(DateUtil.parseMillis("yyyy-MM-dd", birthday))));
        horoscopeText.setCompoundDrawablesWithIntrinsicBounds(ToastUtil.getHoroscopeIcon(horoscopeText.getText().toString()), 0, 0, 0);
    }

    /**
     * 判断是否设置了性别
     */
    private boolean isGenderSelected() {
        return (maleButton.isChecked() || femaleButton.isChecked());
    }

    /**
     * 获得用户设置的性别信息，默认为男
     */
    private int getGenderValue() {
        // Returns 2 only when female is checked and male is not; every other state returns 1,
        // including neither checked, which is why submit checks isGenderSelected first.
        return (!maleButton.isChecked() && femaleButton.isChecked()) ? 2 : 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_data_avator_img:
                // The chosen index comes back through onRangeChanged under
                // DIALOG_ID_AVATAR_SOURCE, where 0 starts the camera and 1 starts the image
                // picker.
                showListDialog(DIALOG_ID_AVATAR_SOURCE, "",
                        getResources().getStringArray(R.array.imageGetSource), true);

                break;
            case R.id.user_data_male:
            case R.id.user_data_female:
                // Only a notice is shown; the radio buttons change their own checked state.
                showAlertDialog(2, "提示", "性别选择后不可更改", "确定");
                break;
            case R.id.user_data_birthday_area:
                // The picker opens on the birthday currently shown.
                showBirthdayPicker("请选择出生日期", "确定", birthday);
                break;
            case R.id.user_data_complete_btn:
                submitUserData();
                break;
            default:
                break;
        }
    }

    protected android.support.v7.app.AlertDialog.Builder dialog;

    /**
     * 显示时间选择器
     *
     * @param title      对话框标题
     * @param confirmStr 确认按钮文字
     * @param time       初始日期，格式 yyyy-MM-dd
     */
    private void showBirthdayPicker(String title, String confirmStr, String time) {
        // A new view and picker are built on each call. The picker gets no change listener; the
        // positive button's DatePickerConfirmListener receives this activity instead.
        dateView = inflater.inflate(R.layout.layout_date_view, null);
        datePicker = (DatePicker) dateView.findViewById(R.id.date_view_picker);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parseDate(time, "yyyy-MM-dd"));
        // Calendar.MONTH is zero-based, the same convention DatePicker.init uses, so the month
        // passes through unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                null);
        disableCalendarView(datePicker);
        dialog = new android.support.v7.app.AlertDialog.Builder(CompletionUserData.this);
        dialog.setTitle(title);
        dialog.setView(dateView);
        dialog.setPositiveButton(confirmStr, new DatePickerConfirmListener(this));
        // The dialog is not cancelable, so it closes only through the confirm button.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    private void submitUserData() {
        // Checks run in the order avatar, gender, nickname, birthday, and the first missing item
        // shows a toast and stops the submit.
        if (TextUtils.isEmpty(showFilePath) && headerUrl == null && TextUtils.isEmpty(tempUri)) {
            ToastUtil.showToast("请设置头像");
            return;
        }

        if (!isGenderSelected()) {
            ToastUtil.showToast("请设置性别");
            return;
        }
        Editable nickName = nickNameEdit.getEditableText();
        if (nickName == null || TextUtils.isEmpty(nickName.toString())) {
            ToastUtil.showToast("请设置昵称");
            return;
        }
        // A birthday is also treated as unset while the label still shows the "select" placeholder
        // string.
        if (birthday == null || birthdayText.getText().toString().equals(getString(R.string.completionUserDataBirthdaySelect))) {
            ToastUtil.showToast("请设置出生日期");
            return;
        }
        // The button stays disabled until onSuccess or onFailure re-enables it, which prevents a
        // second submit while one is pending.
        completeButton.setEnabled(false);
        showLoading();

        // Edits are written into the shared userInfo entity before choosing how to send them.
        UserBasic userBasic = userInfo.getUser().getUserBasic();
        userBasic.setBirthday(birthday);
        userBasic.setNickName(nickName.toString());
        userBasic.setGender(getGenderValue());

        //修改用户信息

        if (!TextUtils.isEmpty(showFilePath)) {

            // A local cropped file becomes the header thumb, and UserDataCompleteTask is given
            // mode 1 with the user passed straight to its onSuccess.
            userBasic.setHeaderThumb(showFilePath);


            new UserDataCompleteTask(this, this, 1).onSuccess(userInfo.getUser());
        } else if (!TextUtils.isEmpty(tempUri)) {

            // The restored URI is used the same way, with mode 2.
            userBasic.setHeaderThumb(tempUri);


            new UserDataCompleteTask(this, this, 2).onSuccess(userInfo.getUser());
        } else if (headerUrl != null) {
            /**
             * 添加用户的基本信息到服务器
             */
            RequestParams params = new RequestParams();
            // Only when the profile's existing thumbnail is kept are the fields posted directly,
            // with that URL as "header".
            params.put("nickName", userBasic.getNickName());
            params.put("birthday", userBasic.getBirthday());
            params.put("gender", userBasic.getGender());
            params.put("header", headerUrl);

            AppClient.getInstance(this).post("users/me/setting", params,
                    new BasicResponseHandler(this, this));
        }

    }

    @Override
    public void onSuccess(String content) {
        // The response is parsed as a UserDetail and stored in the application-level user info;
        // the local userInfo here shadows the field. A null parse skips storing, but the screen
        // still moves on to the home page with the "fromCompletionUserData" flag.
        UserDetail userDetail = new Gson().fromJson(content, UserDetail.class);
        if (userDetail != null) {
            SelfUserInfo userInfo = JuziApplication.getUserInfo();
            userInfo.setUser(userDetail);
            // 保存到内存中
            JuziApplication.setUserInfo(userInfo);
        }
        completeButton.setEnabled(true);
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("fromCompletionUserData", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(String content) {
        // Re-enables the button so the user can try again.
        completeButton.setEnabled(true);
    }

    @Override
    public void onRangeChanged(int code, int result) {
        switch (code) {
            case DIALOG_ID_AVATAR_SOURCE:
                // Index 0 checks camera access first and shows the unavailable dialog if it fails.
                // It then creates the target file under "images/" and records its path before
                // launching, so the path can be rebuilt if the activity is recreated.
                System.gc();
                switch (result) {
                    case 0:
                        if (!PermissionManager.getInstance().canUseCamera()) {
                            showAlertDialog(DIALOG_ID_CAMERA_UNAVAILABLE, "提示", "当前相机不可用，请确保开启了照相权限或相机没被其他程序占用", "我知道了");
                            return;
                        }
                        cameraFile = StorageUtil.getInstance(this).createExternalFile("images/",
                                ImageCropUtil.createImageFileName());
                        cameraFilePath = cameraFile.getAbsolutePath();
                        Intent intent = ImageCropUtil.createCameraIntent(cameraFile);
                        if (intent != null) {
                            startActivityForResult(intent, CAMERA_REQUEST_CODE_PRIVATE);
                        }
                        break;
                    case 1:
                        // The crop target is created before picking so that REQUEST_PICK can crop
                        // straight into it.
                        cropFile = StorageUtil.getInstance(this).createExternalFile("images/",
                                ImageCropUtil.createImageFileName());
                        cropFilePath = cropFile.getAbsolutePath();
                        com.soundcloud.android.crop.Crop.pickImage(this);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 操作未成功时删除临时文件并重置路径
        if (resultCode != RESULT_OK) {
            AppManager.log('e', tag, "操作不成功，重置数据");
            // On cancel or failure, temporary files are deleted, but a crop file is kept if it is
            // the avatar currently shown. All pending paths are then reset.
            if (cropFile != null && !cropFile.getAbsolutePath().equals(showFilePath)) {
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
            // 相机获取
            case CAMERA_REQUEST_CODE_PRIVATE:
                // A fresh crop target is created for the photo. cameraFile is rebuilt from the
                // saved path when the field was lost to recreation.
                cropFile = StorageUtil.getInstance(this).createExternalFile("images/",
                        ImageCropUtil.createImageFileName());
                cropFilePath = cropFile.getAbsolutePath();
                try {
                    if (cameraFile == null) {
                        cameraFile = new File(cameraFilePath);
                    }
                    ImageCropUtil.startCrop(Uri.fromFile(cameraFile), Uri.fromFile(cropFile), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 裁剪成功
            case com.soundcloud.android.crop.Crop.REQUEST_CROP:
                // After a crop, the camera original is no longer needed and is deleted.
                if (cameraFile != null) {
                    ToastUtil.deleteFile(cameraFile);
                }
                System.gc();

                if (data != null) {
                    String path;
                    // The crop path falls back to the saved string when the File field was lost.
                    // It is then shown and stored in showFilePath, and the other two sources are
                    // cleared so this crop takes priority.
                    if (cropFile == null) {
                        AppManager.log('e', tag, "cropFile is null");
                        path = cropFilePath;
                    } else {
                        path = cropFile.getAbsolutePath();
                    }

                    String showFilePath = ImageDownloader.Scheme.FILE.wrap(path);
                    ImageLoader.getInstance().displayImage(showFilePath, avatarView);

                    this.showFilePath = path;
                    this.tempUri = null;
                    this.headerUrl = null;
                }
                break;
            // 裁剪图片从本地获取，如果没有裁剪路径文件，就重置裁剪路径
            case com.soundcloud.android.crop.Crop.REQUEST_PICK:
                // The crop target is rebuilt from its saved path if needed, and the picked image
                // URI in data is cropped into it.
                if (cropFile == null) {
                    AppManager.log('e', tag, "cropFile is null");
                    cropFile = new File(cropFilePath);
                }
                try {
                    ImageCropUtil.startCrop(data.getData(), Uri.fromFile(cropFile), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存照相、裁剪、目前显示图片路径
        AppManager.log('w', tag, "onSaveInstanceState");
        // These five values are what restoreState reads back, under the same keys.
        outState.putString("cropFilePath", cropFilePath);
        outState.putString("cameraFilePath", cameraFilePath);
        outState.putString("currentShowFilePath", showFilePath);
        outState.putString("currentTempUri", tempUri);
        outState.putString("birthday", birthday);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 恢复照相、裁剪、目前显示图片路径
        AppManager.log('w', tag, "onRestoreInstanceState");
        // Values are restored again here as well as in onCreate; restoreState simply overwrites
        // the fields.
        restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        try {
            cropFilePath = savedInstanceState.getString("cropFilePath");
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
            showFilePath = savedInstanceState.getString("currentShowFilePath");
            tempUri = savedInstanceState.getString("currentTempUri");
            birthday = savedInstanceState.getString("birthday");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewCompletionUserData);
    }

}
