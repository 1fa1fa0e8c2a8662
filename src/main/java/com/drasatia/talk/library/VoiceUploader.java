/*
 * Turns a finished recording into an uploaded opus file and reports each stage through the
 * VoiceStore. onRecordFinished creates the entity and prepares an input file. If the store accepts
 * it, encodeToOpus starts OpusFileTask. EncodeCallback then saves the encoded path and runs
 * requestUploadToken on the UI thread. UploadTokenCallback passes the token to uploadFile, and
 * UploadCallback reports the final key or a failure. Every other recorder event is only forwarded
 * to the optional listener.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.VoiceRecordListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.UploadToken;
import com.drasatia.talk.model.MediaFileType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.upload.UploadUtil;
import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.io.IOException;

// 录音完成后编码为opus文件并上传，各阶段结果通过VoiceStore接口通知
public class VoiceUploader<T extends BaseEntity> implements VoiceRecordListener {
    /**
     * Package-visible so the callback classes can write status and results back for the entity.
     */
    VoiceStore<T> store;
    BaseActivity activity;

    public VoiceRecordListener getListener() {
        return listener;
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    private VoiceRecordListener listener;

    /**
     * Static and reset by each constructor; the callback classes log under it.
     */
    static String TAG = "";

    public VoiceUploader(BaseActivity activity, VoiceStore<T> store) {
        TAG = getClass().getSimpleName();
        this.activity = activity;
        this.store = store;
        // Makes sure the voices/ directory exists before any encode output or copied recording is
        // created in it.
        StorageUtil.getInstance().ensureInternalDir("voices/");
    }

    public void encodeToOpus(T entity, File prepared, String outName) {
        // 创建内部文件
        File out = StorageUtil.getInstance().createInternalFile("voices/", outName);
        // The prepared file is passed as EncodeCallback's input file, so it is deleted once
        // encoding reports.
        OpusFileTask.encodeFile(prepared.getAbsolutePath(), out.getAbsolutePath(), new EncodeCallback(this, entity, out, prepared));
    }

    /**
     * 获取上传所需的token
     *
     * @param entity
     * @param file
     */
    public void requestUploadToken(T entity, File file) {
        ApiRequests.fetchUploadToken(file.getName(), new SynchronousResponseHandler(null, new UploadTokenCallback(this, entity, file), ApiEndpoint.UPLOAD_TOKEN));
    }

    void uploadFile(T entity, File opus, UploadToken token) {
        String filePath = opus.getAbsolutePath();
        UploadUtil.getInstance().uploadFilesToBucket(activity, new String[]{filePath}, token.getUploadToken(), token.getFileKey(), new UploadCallback(this, entity));
    }

    //region Record Listener
    @Override
    public void onRecordStart() {
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    @Override
    public void onRecordFinished(String path, long duration) {
        if (listener != null) {
            listener.onRecordFinished(path, duration);
        }
        T entity = store.createEntity(path, duration);
        // 创建文件名
        StringBuilder builder = ToastUtil.createFileNameBuilder();
        // The copy is taken before any append, so both names share the same prefix. A prefix P
        // gives P plus the PCM suffix and P plus the opus suffix.
        StringBuilder rawName = new StringBuilder(builder);
        String pcmFile = builder.append(MediaFileType.FILE_PCM.getSuffix()).toString();
        String opusFile = rawName.append(MediaFileType.FILE_OPUS.getSuffix()).toString();
        try {
            File prepared;
            // AudioPlayer.transcodeAndPlay decodes every clip into this path, so a recording found
            // there is first copied to its own file. Otherwise the next playback would overwrite
            // it while it is still being processed.
            if (path.equals(com.drasatia.talk.callback.AudioPlayer.PLAY_SOURCE_PATH)) {
                // 如果是已经解码文件，则拷贝
                prepared = StorageUtil.getInstance().createInternalFile("voices/", pcmFile);
                IoUtils2.copy(new File(path), prepared);
            } else {
                // 不是解码文件，则直接转码
                prepared = new File(path);
            }
            // When the store rejects the entity, nothing is encoded and no status is set here.
            if (store.prepareUpload(entity, prepared.getAbsolutePath())) {
                // 准备成功，则进行文件编码
                encodeToOpus(entity, prepared, opusFile);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            AppManager.log('e', TAG, "copy audio file failed");
            // An IOException from the copy branch sets STATUS_PENDING, and encoding never starts.
            store.setUploadStatus(entity, UploadStatus.STATUS_PENDING);
        }
    }

    @Override
    public void onRecordCancelled() {
        if (listener != null) {
            listener.onRecordCancelled();
        }
    }

    @Override
    public void onRecordStopped() {
        if (listener != null) {
            listener.onRecordStopped();
        }
    }

    @Override
    public void onRecordReleased() {
        if (listener != null) {
            listener.onRecordReleased();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        if (listener != null) {
            listener.onVolumeChanged(volume);
        }
    }

    @Override
    public void onRecordError(int errorCode) {
        if (listener != null) {
            listener.onRecordError(errorCode);
        }
    }

    @Override
    public void onRecordPrepared() {
        if (listener != null) {
            listener.onRecordPrepared();
        }
    }

    //endregion

    //region Others

    //负责实体类的创建，通知外部函数，音频文件已经编码完成
    public interface VoiceStore<T> {
        T createEntity(String file, long duration);

        /**
         * Returning false stops the chain before encoding. saveEncodedFile's result also decides
         * whether the token request runs.
         */
        boolean prepareUpload(T entity, String pcm);

        boolean saveEncodedFile(T entity, String encodedFile);

        void onUploaded(T entity, String fileKey);

        void setUploadStatus(T entity, int status);
    }

    public class UploadStatus {
        /**
         * Values that this package's callbacks pass to VoiceStore.setUploadStatus.
         */
        public static final int STATUS_PENDING = 0;
        public static final int STATUS_SENT = 1;
        public static final int STATUS_FAILED = 2;
    }
    //endregion
}
