/*
 * Uploads local files to a COS bucket, downloads files over HTTP to a local path, and uploads
 * size-limited log files to a separate log bucket. Each entry point needs a signature first: if
 * the cached one is null, it starts a CosSignFetcher and continues inside its callback, caching
 * the result in mSign or mLogSign. Uploads go through the single COSClient built by init(), which
 * createInstance runs, while downloads use HttpURLConnection on a new thread. Callbacks from the
 * transfers themselves are posted through a main-looper Handler, so delegates receive them on the
 * main thread.
 */
package com.tencent.av.wrapper.coswrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

public class CosApiWrapper {
	/**
	 * Because every transfer callback goes through this one handler, delegates see progress and
	 * result calls in the order the worker threads posted them.
	 */
	Handler 						mMainThreadHandler = new Handler(Looper.getMainLooper());	//运行在主线程中的handler，用于保证对外接口在同一线程中运行
	
	Context 						mContext;

	COSClientConfig 					mCosConfig = new COSClientConfig();			//腾讯Cos SDK的配置信息
	/**
	 * Assigned only in init(), so an instance made with the bare constructor has no client and
	 * cannot upload.
	 */
	COSClient 						mCos = null;									//腾讯Cos SDK封装类的一个对象，由他负责与腾讯云交互
	
	public final static String 		mAppid = "YOUR_COS_APP_ID";
	
	final String 					mBucket="opensdkgz";						//预先在cos申请的bucketname, 需要用户修改成自己申请的bucketname
	/**
	 * Shared by uploads and downloads. Null means not fetched yet, and a failed fetch stores null
	 * again, so the next call retries the fetch.
	 */
	String 						mSign=null;									//签名

	final String 					mLogBucket="logopensdkgz";
	/**
	 * Fetched and cached the same way as mSign, but used only by uploadLog for the log bucket.
	 */
	String 						mLogSign=null;	
	
	private final static String 	sTag = "CosApiWrapper";
	
	public final static int 		VOICE_UPLOAD_SUCCESS = 0;					//语音上传成功
	public final static int 		VOICE_UPLOAD_FILE_ACCESSERROR = 8193;		//文件读取错误
	public final static int 		VOICE_UPLOAD_SIGN_CHECK_FAIL = 8194;			//获取签名错误
	public final static int 		VOICE_UPLOAD_NETWORK_FAIL = 8195;			//网络错误

	/**
	 * Download codes also use 0 for success, so which delegate received a code, not its value,
	 * tells upload and download apart.
	 */
	public final static int 		VOICE_DOWNLOAD_SUCCESS = 0;					//语音下载成功
	public final static int 		VOICE_DOWNLOAD_FILE_ACCESSERROR = 12289;		//文件读取错误
	public final static int 		VOICE_DOWNLOAD_SIGN_CHECK_FAIL = 768;			//获取签名错误
	public final static int 		VOICE_DOWNLOAD_NETWORK_FAIL = 12291;			//网络错误
	public final static int 		VOICE_DOWNLOAD_REMOTEFILE_ACCESSERROR = 12292;//文件提取错误
	
	
	/**
	 * onSucc receives the result's source_url. A failed file check is reported synchronously on
	 * the caller's thread, not through the main handler.
	 */
	public interface ICosApiUploadDelegate {
		void onSucc(String fileUrl);
		void onProgress(long currentSize, long totalSize);
		void onFailed(int errcode);
	}
	
	/**
	 * onSucc receives the local savePath, not the remote URL.
	 */
	public interface ICosApiDownloadDelegate {
		void onSucc(String url);
		void onProgress(long currentSize, long totalSize);
		void onFailed(int errcode);
	}
	
	//对外的获取签名接口
	public String getCosSign() {
		return mSign;
	}
	
	/**
	 * Takes available() on a freshly opened stream as the file size and accepts it only when
	 * minSize <= size <= maxSize, both inclusive. A null or empty path, a missing file or any
	 * exception gives false; for example, uploadFile's 1 to 100000000 window rejects an empty
	 * file.
	 */
	private boolean checkFile(String filePath, int minSize, int maxSize) {
		if (filePath == null || filePath.equals("")) {
			Log.e(sTag, "checkFile| filePath == null.");
			return false;
		}
		
		try {
			File f = new File(filePath);
			if (f.exists() == false) {
				Log.e(sTag, "checkFile| filePath is not exist. path=" + filePath);
				return false;
			}
			
			// The stream is closed in finally, so the descriptor is released even when available()
			// throws.
			FileInputStream is = new FileInputStream(f);
			int size;
			try {
				size = is.available();
			} finally {
				is.close();
			}
			Log.i(sTag, "checkFile| filesize =" + size);
			if(size >= minSize &&  size <= maxSize) {
				return true;
			}
		}catch (Exception e) {
			Log.e(sTag, "checkFile| read file failed. path=" + filePath);
		}
		
		return false;
	}
	


	/**
	 * Only logs its arguments and stores nothing, so the sign passed here is not used by any later
	 * call.
	 */
	public void applyMessageKey(String appid, String bucket, String region, String sign) {
		Log.i(sTag, String.format("applyMessageKey| appid=%s, bucket=%s, region=%s, sign=%s", appid, bucket, region, sign));
	}
	
	/**
	 * Sets mContext before init() runs, because init() passes the context into the COSClient
	 * constructor.
	 */
	public static CosApiWrapper createInstance(Context context) {
		CosApiWrapper theInstance = new CosApiWrapper();
		theInstance.mContext = context;
		theInstance.init();
		
		return theInstance;
	}
	
	//上传函数
	public void uploadFile(String srcPath, final ICosApiUploadDelegate monitor) {
		// A new random remote path is made on each call, so every upload targets a different
		// object.
		final String cosPath = "/" + UUID.randomUUID().toString();		//在公有云上的zai在目录
		
		// Failure here is reported before any network work, on the calling thread.
		if (checkFile(srcPath, 1, 100000000) == false) {
			if (monitor != null) {
				monitor.onFailed(VOICE_UPLOAD_FILE_ACCESSERROR);
			}
		}else if (mSign==null) {
			CosSignFetcher signFetcher = new CosSignFetcher(new CosSignFetcher.ICosApiInitDelegate() {
				@Override
				public void onInit(boolean succeed, String sign) {
					// Stores whatever arrived, including null after a failed fetch, which makes
					// the next call fetch again.
					mSign = sign;
					if (!TextUtils.isEmpty(mSign)) {
						Log.i(sTag, "get sign succeed.");
						uploadFileImpl(srcPath, cosPath, mBucket, mSign, monitor);
					}else {
						Log.e(sTag, "get sign failed");
						
						if (monitor != null) {
							monitor.onFailed(VOICE_UPLOAD_SIGN_CHECK_FAIL);
						}
					}
				}
			});
			
			signFetcher.doFetch(mBucket);
		}else {
			uploadFileImpl(srcPath, cosPath, mBucket, mSign, monitor);
		}
	}
	
	public void downloadFile(final String downloadUrl,  final String savePath, final ICosApiDownloadDelegate monitor) {
		// Downloads reuse the sign fetched for mBucket, so a sign fetched by either uploads or
		// downloads serves both.
		if (mSign==null) {
			CosSignFetcher signFetcher = new CosSignFetcher(new CosSignFetcher.ICosApiInitDelegate() {
				@Override
				public void onInit(boolean succeed, String sign) {
					mSign = sign;
					if (!TextUtils.isEmpty(mSign)) {
						Log.i(sTag, "get sign succeed.");
						
						downloadFileImpl(downloadUrl, savePath, monitor);
					}else {
						Log.e(sTag, "get sign failed");
						
						if (monitor != null) {
							monitor.onFailed(VOICE_DOWNLOAD_SIGN_CHECK_FAIL);
						}
					}
				}
			});
			
			signFetcher.doFetch(mBucket);
		}else {
			downloadFileImpl(downloadUrl, savePath, monitor);
		}
	}
	

	/**
	 * Uses endpoint COS_GZ, 5000 ms connect and socket timeouts, at most 5 connections and 2
	 * retries. It always returns true, and createInstance ignores the result.
	 */
	private boolean init() {
		mCosConfig.setEndPoint(COSEndPoint.COS_GZ);
		mCosConfig.setConnectionTimeout(5000);
		mCosConfig.setSocketTimeout(5000);
		mCosConfig.setMaxConnectionsCount(5);
		mCosConfig.setMaxRetryCount(2);	
		
		mCos = new COSClient(mContext, mAppid, mCosConfig, null);
		
		return true;
	}
	
	/**
	 * The listener methods post each event to the main handler. monitor may be null, as uploadLog
	 * passes, and every posted runnable checks for that.
	 */
	private void uploadFileImpl(String srcPath, String cosPath, String bucket, String sign, final ICosApiUploadDelegate monitor) {
		final PutObjectRequest req = new PutObjectRequest();
		
		req.setBucket(bucket);
		req.setCosPath(cosPath);
		req.setSrcPath(srcPath);
		
		req.setSign(sign);
		
		req.setListener(new IUploadTaskListener<COSRequest, COSResult>() {
			public void onSuccess(COSRequest request, COSResult result) {
				PutObjectResult res =(PutObjectResult) result;
					
				StringBuilder msgBuffer = new StringBuilder();
				if (res != null) {
					msgBuffer.append(" uploadFile： ret=" + res.code + "; msg =" + res.msg
							+ "\n");
					msgBuffer.append(" access_url= " + (res.access_url == null ? "null"
							: res.access_url + "\n"));
					msgBuffer.append(" resource_path= " + (res.resource_path == null ? "null"
							: res.resource_path + "\n"));
					msgBuffer.append(" url= " + (res.url == null ? "null" : res.url));
				}
					
				
				// Only source_url reaches the delegate; the other result fields go to the log.
				final String resourceUrl = res.source_url;
				
				Log.i(sTag, msgBuffer.toString());
				
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (monitor != null) {
							monitor.onSucc(resourceUrl);
						}
					}
				});
			}
			
			
			
			@Override
			public void onFailed(COSRequest request, COSResult result) {
				// The SDK's own error code is only logged. Both failure and cancel reach the
				// delegate as VOICE_UPLOAD_NETWORK_FAIL.
				Log.i(sTag, String.format("on failed, the errCode is %d", result.code));
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (monitor != null) {
							monitor.onFailed(VOICE_UPLOAD_NETWORK_FAIL);
						}
					}
				});
			}

			@Override
			public void onProgress(COSRequest request, final long currentSize, final long totalSize) {
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (monitor != null) {
							monitor.onProgress(currentSize, totalSize);
						}
					}
				});
			}

			@Override
			public void onCancel(COSRequest request, com.tencent.cos.model.COSResult result) {
				Log.i(sTag, String.format("on onCancel, the errCode is %d", result.code));
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (monitor != null) {
							monitor.onFailed(VOICE_UPLOAD_NETWORK_FAIL);
						}
					}
				});
			}

		});


		mCos.putObject(req);
	}

	/**
	 * Runs the whole GET on a new thread and sends mSign as the raw Authorization header value.
	 */
	private void downloadFileImpl(final String downloadUrl, final String savePath, final ICosApiDownloadDelegate monitor) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection conn = null;
				try {
					url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Authorization", mSign);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Accept", "*/*");

					int responseCode = conn.getResponseCode();

					Log.i(sTag, String.format("downloadFileImpl| response code = %d", responseCode));
					if (responseCode == HttpURLConnection.HTTP_OK) {
						int len = 0;
						// Uses a 100 KB buffer with one progress post per read. For example, a
						// 250000-byte body needs at least 3 reads, so at least 3 posts.
						byte[] buff = new byte[1024 * 100];
						// getContentLength returns -1 when the length is unknown, so totalSize in
						// progress callbacks can be -1.
						int contentlen = conn.getContentLength();

						InputStream is = conn.getInputStream();
						FileOutputStream fo = null;
						try {
						long totalLen = 0;

						File f = new File(savePath);
						// Any existing file at savePath is removed and recreated before writing.
						if (f.exists() == true) {
							f.delete();
						}
						f.createNewFile();
						fo = new FileOutputStream(f);

						long time = System.currentTimeMillis();
						while ((len = is.read(buff)) != -1) {
							fo.write(buff, 0, len);
							totalLen += len;

							// These are copied into finals because totalLen keeps changing while
							// each posted runnable needs the value from its own read.
							final long totalSize = contentlen;
							final long currentSize = totalLen;
							mMainThreadHandler.post(new Runnable() {

								@Override
								public void run() {
									if (monitor != null) {
										monitor.onProgress(currentSize, totalSize);
									}
								}
							});
						}
						} finally {
							// The nested finally closes the input stream even if closing fo
							// throws.
							try {
								if (fo != null) {
									fo.close();
								}
							} finally {
								is.close();
							}
						}
						
						// Posted only after both streams are closed, so the file is fully written
						// when the delegate gets onSucc.
						mMainThreadHandler.post(new Runnable() {
							public void run() {
								if (monitor != null) {
									monitor.onSucc(savePath);
								}
							}
						});

					}else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						mMainThreadHandler.post(new Runnable() {
							public void run() {
								if (monitor != null) {
									monitor.onFailed(VOICE_DOWNLOAD_REMOTEFILE_ACCESSERROR);
								}
							}
						});
					}else {
						mMainThreadHandler.post(new Runnable() {
							public void run() {
								if (monitor != null) {
									monitor.onFailed(VOICE_DOWNLOAD_NETWORK_FAIL);
								}
							}
						});
					}
				}catch (UnknownHostException e) {
					e.printStackTrace();
					
					mMainThreadHandler.post(new Runnable() {
						public void run() {
							if (monitor != null) {
								monitor.onFailed(VOICE_DOWNLOAD_NETWORK_FAIL);
							}
						}
					});
				}catch (IOException e) {
					e.printStackTrace();
					
					mMainThreadHandler.post(new Runnable() {
						public void run() {
							if (monitor != null) {
								monitor.onFailed(VOICE_DOWNLOAD_FILE_ACCESSERROR);
							}
						}
					});
				}finally {
					// Runs on every path, including the error paths, so the connection is always
					// released.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
		
		
	}
	
	/**
	 * realPath is used as a plain prefix, so it needs its own trailing separator. The remote name
	 * uses seconds since the epoch; for example, userId "u1", filename "a" and time 1000 give
	 * "android_u1_a_1000.log", without the leading slash that uploadFile adds.
	 */
	public void uploadLog(String userId, String realPath, String filename) {
		final String fileName = realPath + String.format("QAVSDK_%s.log", filename);
		final String cosPath = String.format("android_%s_%s_%s.log", userId, filename, System.currentTimeMillis()/1000);
		
		Log.i(sTag, String.format("uploadLog|fileName=%s", fileName));
		// The limit is 200*1024 = 204800 bytes. There is no delegate, so a rejected file is
		// dropped silently.
		if (checkFile(fileName, 1, 200*1024) == false) {
			return;
		}
		
		if (mLogSign==null) {
			CosSignFetcher signFetcher = new CosSignFetcher(new CosSignFetcher.ICosApiInitDelegate() {
				@Override
				public void onInit(boolean succeed, String sign) {
					mLogSign = sign;
					if (!TextUtils.isEmpty(mLogSign)) {
						Log.i(sTag, "get log sign succeed.");
						
						// With a null monitor, the outcome of a log upload is only logged by the
						// listener.
						uploadFileImpl(fileName, cosPath, mLogBucket, mLogSign, null);
					}else {
						Log.e(sTag, "get log sign failed");					
					}
				}
			});
			
			signFetcher.doFetch(mLogBucket);
		}else {
			uploadFileImpl(fileName, cosPath, mLogBucket, mLogSign, null);
		}
	}	
}
