package com.drasatia.talk.entity;

import java.util.List;

/**
 * Full profile of a user: the basic info plus photos, voice introduction, location and tags.
 * Stored inside SelfUserInfo, so it must stay Serializable.
 */
public class UserDetail extends BaseEntity {

    private static final long serialVersionUID = -1837432513651478522L;

    private UserBasic userBasic;
    /**
     * false: the profile is incomplete and login opens CompletionUserData.
     */
    private boolean userInfoVerified;
    private boolean locationSwitch;
    private Address address;
    private String showLocation;
    private List<UserImage> photos;
    /**
     * URL of the voice introduction.
     */
    private String record;
    /**
     * Length of the voice introduction in seconds.
     */
    private int recordingSession;
    private long totalDuration;
    /**
     * 0：保密，1：单身，2：恋爱中，3：已婚，4：同性
     */
    private int emotion;
    private String profession;
    private List<String> tags;

    /**
     * Returns null when the text is empty or Gson fails to parse it.
     */
    public static UserDetail parse(String rawMsg) {
        return parse(rawMsg, UserDetail.class);
    }

    public UserBasic getUserBasic() {
        return userBasic;
    }

    public void setUserBasic(UserBasic userBasic) {
        this.userBasic = userBasic;
    }

    public boolean isUserInfoVerified() {
        return userInfoVerified;
    }

    public boolean isLocationSwitch() {
        return locationSwitch;
    }

    public void setLocationSwitch(boolean locationSwitch) {
        this.locationSwitch = locationSwitch;
    }

    public Address getAddress() {
        return address;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public List<UserImage> getPhotos() {
        return photos;
    }

    public void setPhotos(List<UserImage> photos) {
        this.photos = photos;
    }

    public String getRecord() {
        return record;
    }

    public int getRecordingSession() {
        return recordingSession;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getEmotion() {
        return emotion;
    }

    public String getProfession() {
        return profession;
    }

    public List<String> getTags() {
        return tags;
    }
}
