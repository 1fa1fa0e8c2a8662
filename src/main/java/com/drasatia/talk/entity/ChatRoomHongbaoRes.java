/*
 * Holds what is shown when viewing a group red packet: the sender's avatar, name and subject, the
 * amount this user received, claimed totals against overall totals, and the members who claimed.
 */
package com.drasatia.talk.entity;

import java.util.List;

/** 群红包, 查看抢红包信息 */
public class ChatRoomHongbaoRes extends BaseEntity {

	private String headerThumb;// 幽默头像（json的key要维持this名称）
	private String userName;// 幽默名称 （json的key要维持this名称）
	private String factorageContent;// 红包主题 （json的key要维持this名称）
	/**
	 * The single share received here, as opposed to totalAmount, which sums what has been claimed
	 * so far.
	 */
	private double amount;// 当前领取的红包金额
	private double totalAmount;// 已领取的金额的总金额
	/**
	 * Kept apart from totalCount; the packets still unclaimed would be totalCount minus
	 * claimCount, e.g. 10 - 3 = 7, though nothing here computes it.
	 */
	private int claimCount;// 已领取的个数
	private int totalCount;// 红包总个数

	/**
	 * Null until set, and its size is not tied to claimCount by this class.
	 */
	private List<HongbaoMemberRes> members;// 已经领取红包的用户

	public String getHeaderThumb() {
		return headerThumb;
	}

	public void setHeaderThumb(String headerThumb) {
		this.headerThumb = headerThumb;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFactorageContent() {
		return factorageContent;
	}

	public void setFactorageContent(String factorageContent) {
		this.factorageContent = factorageContent;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getClaimCount() {
		return claimCount;
	}

	public void setClaimCount(int claimCount) {
		this.claimCount = claimCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<HongbaoMemberRes> getMembers() {
		return members;
	}

	public void setMembers(List<HongbaoMemberRes> members) {
		this.members = members;
	}

}
