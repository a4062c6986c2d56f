/*
 * WebResourceResponse whose status code and reason phrase come from public fields set after
 * construction; statusCode is 0 until assigned.
 */
package app.cloud;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/**
 * 用来标志状态码的响应
 */
public final class StatusResponse extends WebResourceResponse {
	public int statusCode;
	public String reasonPhrase;

	public StatusResponse(String mimeType, String encoding,
			ByteArrayInputStream data) {
		super(mimeType, encoding, data);
	}

	@Override
	public final String getReasonPhrase() {
		return this.reasonPhrase;
	}

	@Override
	public final int getStatusCode() {
		return this.statusCode;
	}
}
