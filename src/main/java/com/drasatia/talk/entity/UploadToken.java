package com.drasatia.talk.entity;

/**
 * Token and object key for one file upload to the file store (qiniu/uploadToken).
 */
public class UploadToken extends BaseEntity {

    private static final long serialVersionUID = 3810962498213006853L;

    private String uploadToken;
    private String fileKey;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getFileKey() {
        return fileKey;
    }
}
