/*
 * Holds the views of a personal home header: name, avatar, animated pendant and headdress GIFs,
 * gender/age and horoscope text, charge info, an audio player and a voice value. Every view is
 * looked up once in the constructor, and the getters only return those references, so callers
 * never trigger a search. An id not found in itemView leaves its getter returning null for the
 * holder's whole life.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.widget.AudioPlayItem;

import pl.droidsonroids.gif.GifImageView;

public class PersonHomeHolder extends BaseViewHolder {

	private TextView nameText;
	private ImageView headerImage;
	private GifImageView pendantGif;
	private GifImageView headdressGif;
	private ImageView genderIcon;
	private TextView genderAgeText;
	private TextView horoscopeText;
	private ViewGroup chargeLayout;
	private TextView chargeNumText;
	private TextView chargeRateText;
	private AudioPlayItem audioPlayItem;
	private TextView voiceValueText;
	private TextView voiceValueLevelText;
	private ViewGroup detailLayout;
	private ImageView pendantBg;

	/**
	 * All lookups run eagerly here, unlike the lazy holders in this package. The layout passed in
	 * must contain these ids with matching view types, or a cast throws ClassCastException during
	 * construction.
	 */
	public PersonHomeHolder(View itemView) {
		super(itemView);
		nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
		headerImage = (ImageView) itemView.findViewById(R.id.img_person_home_header);
		pendantGif = (GifImageView) itemView.findViewById(R.id.person_home_pendant_gif);
		headdressGif = (GifImageView) itemView.findViewById(R.id.img_person_home_headdress);
		genderIcon = (ImageView) itemView.findViewById(R.id.img_person_home_gender);
		genderAgeText = (TextView) itemView.findViewById(R.id.tv_user_gender_age);
		horoscopeText = (TextView) itemView.findViewById(R.id.tv_user_horoscope);
		chargeLayout = (ViewGroup) itemView.findViewById(R.id.vg_person_home_charge);
		chargeNumText = (TextView) itemView.findViewById(R.id.tv_user_charge_num);
		chargeRateText = (TextView) itemView.findViewById(R.id.tv_user_charge_rate);
		audioPlayItem = (AudioPlayItem) itemView.findViewById(R.id.audio_play_item);
		voiceValueText = (TextView) itemView.findViewById(R.id.tv_user_voice_value);
		voiceValueLevelText = (TextView) itemView.findViewById(R.id.tv_user_voice_value_level);
		detailLayout = (ViewGroup) itemView.findViewById(R.id.layout_user_detail_info);
		pendantBg = (ImageView) itemView.findViewById(R.id.person_home_pendant_bg);
	}

	public ImageView getPendantBg() {
		return pendantBg;
	}

	public ViewGroup getDetailLayout(){
		return detailLayout;
	}

	public TextView getNameText() {
		return nameText;
	}

	public ImageView getHeaderImage() {
		return headerImage;
	}

	/**
	 * Returns the level text that goes with getVoiceValueText(); the getter name leaves out the
	 * word Value that the field uses.
	 */
	public TextView getVoiceLevelText() {
		return voiceValueLevelText;
	}

	public GifImageView getPendantGif() {
		return pendantGif;
	}

	/**
	 * Returns the headdress GIF view; the getter name is spelled with one d, so search for
	 * getHeadressGif when tracing callers.
	 */
	public GifImageView getHeadressGif() {
		return headdressGif;
	}

	public ImageView getGenderIcon() {
		return genderIcon;
	}

	public TextView getGenderAgeText() {
		return genderAgeText;
	}

	public TextView getHoroscopeText() {
		return horoscopeText;
	}

	public ViewGroup getChargeLayout() {
		return chargeLayout;
	}

	public TextView getChargeNumText() {
		return chargeNumText;
	}

	public TextView getChargeRateText() {
		return chargeRateText;
	}

	public AudioPlayItem getAudioPlayItem() {
		return audioPlayItem;
	}

	public TextView getVoiceValueText() {
		return voiceValueText;
	}
}
