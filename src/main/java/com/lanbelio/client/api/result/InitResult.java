/*
 * Serializable result that gathers the user, a token string, found settings, two IM token objects,
 * three FoundItem lists and many switches. Most switches are ints, and a few are booleans or
 * strings, so callers must test each one by its own type.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.FoundEntity;
import com.lanbelio.client.bean.FoundItem;
import com.lanbelio.client.bean.FoundLevel;
import com.lanbelio.client.bean.IM_Token;
import com.lanbelio.client.bean.NimTokenEntity;
import com.lanbelio.client.bean.User;

import java.io.Serializable;
import java.util.List;

public class InitResult extends Result implements Serializable {

	public User user;
	public String token;
	public FoundEntity found;
	public String phone;
	public boolean showauthcode;
	public String feature_url;
	/**
	 * enable_immsg is a string, while the nearby enable_ switches are ints.
	 */
	public  String enable_immsg;
	public int enable_voice;
	public int enable_exit;
	public int disable_edit_username;


	public int show_month_test;
	public int show_live_page;
	public String tongji;
	public String kaoqin;
	public String qingjia;
	public String mobile;
	public boolean showcontact;
	public FoundLevel foundlevel;

	public IM_Token im_token;
	public NimTokenEntity nim_token;
	public String dianming;
	public List<FoundItem> studiohome;
	public List<FoundItem> studiokejian;
	public List<FoundItem> sutdioplay;

	public int show_ebook_price;
    public int imagePrioritizationLIFO;
	public int show_perf;
	public int perf_combin;
}
