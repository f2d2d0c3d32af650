/*
 * Fetches a COS signature for a bucket over HTTPS on a background thread and reports it once to a
 * delegate on the main thread. The query carries version 1, the app id, the bucket and an expiry
 * of 24*60*60 = 86400 seconds. A JSON reply with ret 0 gives onInit(true, rspbody.sign), while any
 * other ret or any exception gives onInit(false, null).
 */
package com.tencent.av.wrapper.coswrapper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class CosSignFetcher {
	public interface ICosApiInitDelegate {
		void onInit(boolean succeed, String sign);
	}
	
	private Handler 				mMainThreadHandler = new Handler(Looper.getMainLooper());			//运行在主线程中的handler，用于保证对外接口在同一线程中运行
	/**
	 * May be null; every posted runnable checks it before calling.
	 */
	private ICosApiInitDelegate 	mInitDelegate;										
	
	public CosSignFetcher(ICosApiInitDelegate delegate) {
		mInitDelegate = delegate;
	}
	
	/**
	 * Returns at once. Each call posts one onInit, either the success post or the failure post
	 * below.
	 */
	public void doFetch(final String bucket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String strUrl =String.format("https://play.mobile.qq.com/cosign/cgi-bin/get_token?version=%d&appid=%s&bucketname=%s&expiredtime=%d",
							1, CosApiWrapper.mAppid, bucket, 24*60*60);
					Log.i("CosSignFetcher", "doFetch strUrl=" + strUrl);
					URL url = new URL(strUrl);

					// connect
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStreamReader reader = null;
					// Lines are joined without separators, which still leaves valid text for the
					// JSON parser.
					String result = "";
					try {
						InputStream in = connection.getInputStream();
						reader = new InputStreamReader(in);
						BufferedReader bufReader = new BufferedReader(reader);
						String line = "";
						while ((line = bufReader.readLine()) != null) {
							result += line;
						}
					} finally {
						// The nested finally disconnects even if closing the reader throws.
						try {
							if (reader != null) {
								reader.close();
							}
						} finally {
							connection.disconnect();
						}
					}

					Log.i("CosSignFetcher", "doFetch| result json received");
					JSONObject resultJsonObject = new JSONObject(result);
					
					int ret = resultJsonObject.getInt("ret");

					if (ret == 0) {
						JSONObject jsonRsp = resultJsonObject.getJSONObject("rspbody");
						final String sign = jsonRsp.getString("sign");
						mMainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mInitDelegate != null) {
									mInitDelegate.onInit(true, sign);
								}
							}
						});
						// The return skips the failure post below, so the delegate is not called
						// twice.
						return;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mInitDelegate != null) {
							mInitDelegate.onInit(false, null);
						}
					}
				});
				
			}
		}).start();
	}
}
