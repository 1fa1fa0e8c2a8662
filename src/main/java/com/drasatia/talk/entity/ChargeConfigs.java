/*
 * Holds a list of ChargeConfig entries and builds an instance from a JSON string with Gson.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class ChargeConfigs extends BaseEntity {
	private static final long serialVersionUID = -7049099538688097003L;
	
	private List<ChargeConfig> chargeConfigs;

	/**
	 * Returns null when the input is empty or when Gson throws (the trace is printed); otherwise
	 * it returns the Gson result, whose list is read from a JSON key named chargeConfigs because
	 * Gson maps by field name.
	 */
	public static ChargeConfigs parse(String json) {
	    if(!ToastUtil.isEmpty(json)) {
	        try{
                return new Gson().fromJson(json, ChargeConfigs.class);
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}
	
    public List<ChargeConfig> getConfigs() {
        return chargeConfigs;
    }

    public void setConfigs(List<ChargeConfig> chargeConfigs) {
        this.chargeConfigs = chargeConfigs;
    }
	
}
