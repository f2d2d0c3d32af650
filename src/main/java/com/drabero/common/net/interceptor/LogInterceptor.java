/*
 * Logs each OkHttp request and response to Logcat when debug mode is on, and records the server
 * time header from every response whatever the mode. The request URL, method, headers and form
 * fields are logged before the chain proceeds. After the response arrives, its status, headers and
 * full body text are logged. The body is read from a buffered copy, so the caller can still read
 * it. Any failure is logged and rethrown as an IOException.
 */
package com.drabero.common.net.interceptor;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor
{
	/**
	 * Set once by the constructor; when false, intercept skips all log building and only forwards
	 * the call and captures the time header.
	 */
	private boolean debug_mode = true;
	private static final String REQUESTLOG = "okhttp_request";
	private static final String RESPONSELOG = "okhttp_response";

	/**
	 * Static, so it is shared by every instance and holds the value from whichever response most
	 * recently carried the header; stays null until one does.
	 */
	static private String serverTime;

	public LogInterceptor(final boolean isDebug)
	{
		debug_mode = isDebug;
	}
	
	static public String getServerTime()
	{
		return serverTime;
	}

	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		try
		{
			Request req = chain.request();
			if (debug_mode)
			{
				StringBuilder headers = new StringBuilder();
				if (req.headers() != null)
				{
					headers.append("\n* {\n");
					
					try
					{
						Map<String, List<String>> mHeaders = req.headers().toMultimap();
						for (Map.Entry<String, List<String>> entry : mHeaders.entrySet())
						{
							headers.append("* \t" + entry.getKey() + "=" + entry.getValue().toString() + "\n");
						}
					} catch (Exception e)
					{
					}
					headers.append("* }");
				}

				StringBuilder requestParams = new StringBuilder();

				// Only form-encoded bodies are listed; JSON, multipart or no body leave Params
				// empty.
				if (req.body() != null && req.body() instanceof FormBody)
				{
					requestParams.append("\n* {\n");
					FormBody body = (FormBody) req.body();
					
					try
					{
						for (int i = 0; i < body.size(); i++)
						{
							requestParams.append("* \t" + body.name(i) + "=" + body.value(i) + "\n");
						}
					} catch (Exception e)
					{
					}
					requestParams.append("* }");
				}

				// Wall-clock milliseconds printed in the banner, so a request log line can be
				// paired with its response by comparing stamps.
				long stime = System.currentTimeMillis();
				StringBuilder requestStringbuilder = new StringBuilder();
				requestStringbuilder.append("\n******************************************************************************");
				requestStringbuilder.append("\n* $ ↑↑ Request ↑↑ $\t-t:" + stime);
				requestStringbuilder.append("\n* URL:" + req.url().toString());
				requestStringbuilder.append("\n* Method:" + req.method().toString());
				requestStringbuilder.append("\n* Headers:" + headers.toString());
				requestStringbuilder.append("\n* Params:" + requestParams.toString());
				requestStringbuilder.append("\n******************************************************************************");
				Log.d(REQUESTLOG, requestStringbuilder.toString());
			}

			Response response = chain.proceed(req);
			// A response without the header, or with an empty value, leaves the previous
			// serverTime in place instead of clearing it.
			String curTime = response.headers().get("curtime");
			if (!TextUtils.isEmpty(curTime))
			{
				serverTime = curTime;
			}
			if (debug_mode)
			{
				StringBuilder headers = new StringBuilder();
				headers.append("\n");
				if (req.headers() != null)
				{
					
					headers.append("* {\n");
					try
					{
						Map<String, List<String>> mHeaders = response.headers().toMultimap();
						for (Map.Entry<String, List<String>> entry : mHeaders.entrySet())
						{
							headers.append("* \t" + entry.getKey() + "=" + entry.getValue().toString() + "\n");
						}						
					} catch (Exception e)
					{
					}
					headers.append("* }");
				}
				
				ResponseBody body = response.body();
				BufferedSource source = body.source();
				// Asks the source to buffer the whole body, so the clone below sees every byte.
				source.request(Long.MAX_VALUE);
				Buffer buffer = source.buffer();
				Charset charset = Charset.defaultCharset();
				MediaType contentType = body.contentType();
				if (contentType != null)
				{
					// Uses the charset from the Content-Type parameter, e.g. "application/json;
					// charset=utf-8", and falls back to the platform default when none is given.
					charset = contentType.charset(Charset.defaultCharset());
				}
				
				// Reading a clone leaves the original buffer unconsumed, so the returned response
				// body can still be read in full.
				String responseString = buffer.clone().readString(charset);
				long etime = System.currentTimeMillis();
				StringBuilder responseStringbuilder = new StringBuilder();
				responseStringbuilder.append("\n******************************************************************************");
				responseStringbuilder.append("\n* $ ↓↓ Response ↓↓ $\t-t:" + etime);
				responseStringbuilder.append("\n* URL:" + response.request().url());
				responseStringbuilder.append("\n* Method:" + response.request().method());
				responseStringbuilder.append("\n* Headers:" + headers.toString());
				responseStringbuilder.append("\n*-----------------------------------------------------------------------------");
				responseStringbuilder.append("\n* isSuccessful:" + response.isSuccessful());
				responseStringbuilder.append("\n* Code:" + response.code());
				responseStringbuilder.append("\n* Message:" + response.message());
				responseStringbuilder.append("\n* responseString:" + responseString);
				responseStringbuilder.append("\n******************************************************************************");
				Log.d(RESPONSELOG, responseStringbuilder.toString());
			}
			return response;
		} catch (Exception e)
		{
			Log.d(RESPONSELOG, "-------" + e.toString());
			// intercept may only throw IOException, so runtime errors are wrapped; OkHttp then
			// reports them to the caller as a failed call.
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			throw new IOException(e);
		}
	}

}
