package com.drabero.common.net.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a set of headers to every request. Subclasses fill {@link #headers} in
 * {@link #prepareHeaders(Request)}, which runs before each request goes out.
 */
public abstract class HeaderInterceptor implements Interceptor
{
	protected Map<String, String> headers = new HashMap<>();

	protected abstract void prepareHeaders(Request original);

	@Override
	public Response intercept(final Chain chain) throws IOException
	{
		Request original = chain.request();
		Request.Builder builder = original.newBuilder();
		synchronized (this)
		{
			headers.clear();
			prepareHeaders(original);
			// A header without a value is left out; OkHttp takes no null values.
			for (Map.Entry<String, String> entry : headers.entrySet())
			{
				if (entry.getValue() != null)
				{
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
		return chain.proceed(builder.build());
	}
}
