package com.drasatia.talk.imtoolbox.module;

import java.io.Serializable;

/**
 * One face (sticker) of a downloaded package, as listed in the package's config file. The two
 * folder paths are set after loading; the images are folder/id.png (thumbnail) and folder/id.gif
 * or .png (source).
 */
public class Faceicon implements Serializable {

    private String id;

    private String name;

    private String url;

    private String folderPathSource;

    private String folderPathThumbs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFolderPathSource() {
        return folderPathSource;
    }

    public void setFolderPathSource(String folderPathSource) {
        this.folderPathSource = folderPathSource;
    }

    public String getFolderPathThumbs() {
        return folderPathThumbs;
    }

    public void setFolderPathThumbs(String folderPathThumbs) {
        this.folderPathThumbs = folderPathThumbs;
    }
}
