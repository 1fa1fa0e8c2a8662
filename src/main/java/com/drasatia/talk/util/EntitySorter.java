/*
 * Orders entities by their sort key in two groups. Keys that start with a Chinese ideograph are
 * ordered by pinyin through PinyinComparator, and all other keys by the default-locale Collator.
 * The caller's list is then refilled in place, non-Chinese group first.
 */
package com.drasatia.talk.util;

import android.text.TextUtils;

import com.drasatia.talk.entity.BaseEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EntitySorter implements Comparator {
	private Collator collator = Collator.getInstance();

	public EntitySorter() {
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntities((BaseEntity) o1, (BaseEntity) o2);
	}

	/**
	 * Null keys sort first and two null keys compare equal. Other keys are compared by the
	 * Collator keys of their toString values.
	 */
	public int compareEntities(BaseEntity entity1, BaseEntity entity2) {
		if (entity1.getSortKey() == null) {
			return entity2.getSortKey() == null ? 0 : -1;
		} else if (entity2.getSortKey() == null) {
			return 1;
		} else {
			return collator == null ? 0 : collator.getCollationKey(entity1.getSortKey().toString()).compareTo(collator.getCollationKey(entity2.getSortKey().toString()));
		}
	}

	/**
	 * 排序函数：非中文排序键在前，中文排序键按拼音排在后
	 */
	public <T extends BaseEntity> List<T> sortEntities(List<T> list) {

		List<T> arrayListPinyin = new ArrayList<T>();
		List<T> arrayListEnglish = new ArrayList<T>();

		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				T item = list.get(i);
				String sortKey = item.getSortKey() == null ? null : item.getSortKey().toString();
				// Items with a null or empty key join the non-Chinese group, where compareEntities
				// places the null ones first.
				if (TextUtils.isEmpty(sortKey)) {
					arrayListEnglish.add(item);
				} else {
					String keyTitle = sortKey.substring(0, 1);
					// Only the first character decides the group, because a Chinese first
					// character already satisfies the second check. So "张三" goes to the pinyin
					// group and "A张" to the other group.
					if (containsChinese(keyTitle) && containsChinese(sortKey)) {
						arrayListPinyin.add(item);
					} else {
						arrayListEnglish.add(item);
					}
				}
			}
		}
		if (arrayListPinyin.size() > 0) {
			Collections.sort(arrayListPinyin, new PinyinComparator());
		}
		if (arrayListEnglish.size() > 0) {
			Collections.sort(arrayListEnglish, this);
		}
		if (null != list) {
			// The same list object is cleared and refilled, so the caller sees the new order in
			// their own list. copy returns its first argument, so both appends land in list.
			list.clear();
			list = copy(copy(list, arrayListEnglish), arrayListPinyin);
		}

		return list;
	}

	public <T extends BaseEntity> List<T> copy(List<T> primaryList, List<T> toAppend) {
		if (null != toAppend) {
			for (int j = 0; j < toAppend.size(); j++) {
				primaryList.add(toAppend.get(j));
			}
		}
		return primaryList;
	}

	/**
	 * 是否包含中文
	 */
	public boolean containsChinese(String transformed) {
		// The regex is compiled on every call. find succeeds if any one character falls in
		// U+4E00–U+9FA5.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]+");
		Matcher matcher = pattern.matcher(transformed);
		return matcher.find();
	}
}
