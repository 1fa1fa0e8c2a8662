/*
 * Builds Universal Image Loader display options for each kind of image, and every getter returns a
 * new options object. Six presets come from createBuilder, which sets one placeholder for loading,
 * empty URI and failure, plus caching, exact stretching and RGB_565 decoding. getAvatarOptions
 * picks the male or female preset and adds a rounded displayer when a radius is given.
 */
package com.drasatia.talk.util;

import android.graphics.Bitmap;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.UserBasic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsFactory {

	private static int defaultSize = 1024;
	

	/**
	 * 加载时显示占位图的配置
	 * @return
	 */
	
	public static DisplayImageOptions getDefaultOptions(){
		// The placeholder appears only while loading; no separate image is configured for an empty
		// URI or a failed load. RGB_565 drops alpha at 2 bytes per pixel, so a 100x100 image takes
		// 20000 bytes versus 40000 with ARGB_8888.
		return new Builder()
		.showStubImage(R.drawable.list_view_no_color)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 没有等待状态和错误状态的配置
	 * @return
	 */
	public static DisplayImageOptions getPlainOptions(){
		// No placeholders at all. Decoding is downsampled by an integer factor rather than
		// stretched to the exact target size.
		return new Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 心情日志的配置
	 * @return
	 */
	public static DisplayImageOptions getDailyOptions() {
		return new Builder()
		.showStubImage(R.drawable.daily_img_default_color)
		.showImageForEmptyUri(null)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 个人主页顶部图片的配置
	 * @return
	 */
	public static DisplayImageOptions getPersonHomeOptions() {
		// No loading placeholder; the default background covers both empty URI and failure.
		// ARGB_8888 keeps transparency at 4 bytes per pixel.
		return new Builder()
		.showImageForEmptyUri(R.drawable.person_home_default_bg)
		.showImageOnFail(R.drawable.person_home_default_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)		
		.build();
	}
	
	/**
	 * A stubId of 0 or less skips all three placeholders and leaves only the shared caching,
	 * scaling and RGB_565 settings.
	 */
	private static Builder createBuilder(int stubId) {
		Builder builder = new Builder();
		if (stubId > 0) {
			builder.showImageOnLoading(stubId);
			builder.showImageForEmptyUri(stubId);
			builder.showImageOnFail(stubId);
		}
		builder.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565);
		return builder;
	}
	
	/**
	 * 获取app icon的选项
	 */
	public static DisplayImageOptions getAppIconOptions(){
		return createBuilder(R.drawable.app_icon).build();
	}
	
	/**
	 * 获取有等待状态的选项
	 */
	public static DisplayImageOptions getWaitOptions(){
		return createBuilder(R.drawable.universal_wait).build();
	}
	
	/**
	 * 获取默认头像对应的选项
	 */
	public static DisplayImageOptions getAvatarOptions(int gender){
		// A radius of 0 selects the square-cornered preset for the given gender.
		return getAvatarOptions(gender,0);
	}
	
	/**
	 * 获取默认头像对应的选项,如果radius大于0,显示为圆的
	 */
	public static DisplayImageOptions getAvatarOptions(int gender,int cornerRadius) {
		DisplayImageOptions options;
		// A positive cornerRadius picks the gender's preset with a RoundedBitmapDisplayer; zero or
		// negative keeps plain corners. For example, (GENDER_FEMAL, 10) gives
		// getRoundFemaleHeadOptions(10).
		switch (gender) {
		case UserBasic.GENDER_MALE:// 男性
			options = (cornerRadius > 0) ? getRoundMaleHeadOptions(cornerRadius) : getMaleHeadOptions();
			break;
		case UserBasic.GENDER_FEMAL:// 女性
			options = (cornerRadius > 0) ? getRoundFemaleHeadOptions(cornerRadius) : getFemaleHeadOptions();
			break;
		default:// 未设置性别默认就显示男性的
			options = (cornerRadius > 0) ? getRoundMaleHeadOptions(cornerRadius) : getMaleHeadOptions();
			break;
		}
		return options;
	}
	
	/**
	 * 男性头像选项
	 */
	public static DisplayImageOptions getMaleHeadOptions(){
		return createBuilder(R.drawable.head_default_m).build();
	}
	
	/**
	 * 女性头像选项
	 */
	public static DisplayImageOptions getFemaleHeadOptions(){
		return createBuilder(R.drawable.head_default_f).build();
	}
	
	/**
	 * 男性头像选项(用于需要显示圆形头像的)
	 */
	public static DisplayImageOptions getRoundMaleHeadOptions(int roundPixels){
		// Same placeholder and caching as getMaleHeadOptions, with corners drawn rounded to
		// roundPixels pixels.
		return createBuilder(R.drawable.head_default_m).displayer(new RoundedBitmapDisplayer(roundPixels)).build();
	}
	
	/**
	 * 女性头像选项(用于需要显示圆形头像的)
	 */
	public static DisplayImageOptions getRoundFemaleHeadOptions(int roundPixels){
		return createBuilder(R.drawable.head_default_f).displayer(new RoundedBitmapDisplayer(roundPixels)).build();
		
	}
}
