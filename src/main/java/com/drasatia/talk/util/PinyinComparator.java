/*
 * Compares entities' sort keys one character at a time, ranking each differing pair by its pinyin.
 * Chinese characters become lowercase toneless pinyin through pinyin4j, and other characters are
 * compared as themselves. EntitySorter uses it for keys that start with a Chinese character.
 */
package com.drasatia.talk.util;

import com.drasatia.talk.entity.BaseEntity;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 字符转化拼音进行比较规则
 * 
 */
public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntities((BaseEntity) o1, (BaseEntity) o2);
	}

	/**
	 * 比较两个实体的排序键
	 */
	public int compareEntities(BaseEntity entity1, BaseEntity entity2) {
		// Null keys sort first and two null keys compare equal, as in EntitySorter.
		if (entity1.getSortKey() == null)
			return entity2.getSortKey() == null ? 0 : -1;
		if (entity2.getSortKey() == null)
			return 1;
		else {
			String thisString = entity1.getSortKey().toString();
			String otherString = entity2.getSortKey().toString();
			// Only the common prefix is scanned, and the first pair whose pinyin differs decides
			// the result. For "李" against "王", "li" is less than "wang", so the result is
			// negative.
			for (int i = 0; i < thisString.length() && i < otherString.length(); i++) {
				char ch1 = thisString.charAt(i);
				char ch2 = otherString.charAt(i);
				if (Character.isSupplementaryCodePoint(ch1) || Character.isSupplementaryCodePoint(ch2)) {
					i++;
				}
				if (ch1 != ch2) {
					if (Character.isSupplementaryCodePoint(ch1) || Character.isSupplementaryCodePoint(ch2)) {
						return ch1 - ch2;
					} else {
						String pingyin1 = toPinyin(ch1);
						String pingyin2 = toPinyin(ch2);
						if (pingyin1 == null || pingyin2 == null)
							return ch1 - ch2;
						else {
							// Characters with the same reading but different forms give equal
							// pinyin, so the loop goes on to the next character.
							if (!pingyin1.equals(pingyin2))
								return pingyin1.compareTo(pingyin2);
						}
					}
				}
			}
			// When the prefix ties, the shorter key comes first, so "张" sorts before "张三". Keys of
			// equal length that tie on pinyin compare as 0.
			return thisString.length() - otherString.length();
		}
	}

	/**
	 * 文字转拼音
	 */
	private String toPinyin(char dstObject) {
		if (String.valueOf(dstObject) == null || String.valueOf(dstObject).length() == 0)
			return "";
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String string = "";

		try {
			// Only characters in U+4E00–U+9FA5 are converted, and only the first reading is used.
			// If pinyin4j returns no reading, the result stays "", which sorts before any pinyin.
			if (Character.toString(dstObject).matches("[\u4E00-\u9FA5]+")) {
				String[] array = PinyinHelper.toHanyuPinyinStringArray(dstObject, format);
				if (array != null && array.length > 0)
					string += array[0];
			} else {
				string += Character.toString(dstObject);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return string;
	}

}
