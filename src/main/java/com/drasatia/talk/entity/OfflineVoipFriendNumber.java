/*
 * Plain data holder for voip-related values: a phone number, a remaining time, a voip status code
 * and three friend counts (current, total and vip). Each is exposed through a getter and setter
 * with no checks or derived values.
 */
package com.drasatia.talk.entity;

public class OfflineVoipFriendNumber extends BaseEntity {
    private int currentFriendCount;
    private String phoneNumber;
    private int remainingTime;
    private int totalFriendCount;
    private int vipFriendCount;
    /**
     * voipStatus is a raw int code; this class defines no constants for its values.
     */
    private int voipStatus;

    public int getVoipStatus() {
        return voipStatus;
    }

    public void setVoipStatus(int voipStatus) {
        this.voipStatus = voipStatus;
    }

    public int getVipFriendCount() {
        return vipFriendCount;
    }

    public void setVipFriendCount(int vipFriendCount) {
        this.vipFriendCount = vipFriendCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getTotalFriendCount() {
        return totalFriendCount;
    }

    public void setTotalFriendCount(int totalFriendCount) {
        this.totalFriendCount = totalFriendCount;
    }

    public int getCurrentFriendCount() {
        return currentFriendCount;
    }

    public void setCurrentFriendCount(int currentFriendCount) {
        this.currentFriendCount = currentFriendCount;
    }

}
