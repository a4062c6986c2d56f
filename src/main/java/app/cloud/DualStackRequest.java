/*
 * Builds a request that is never cached. Its headers carry platform info, the key and, when it can
 * be built, an encoded signature of the package name and version. Its query params carry the key
 * plus a timestamp and an scode signed over them. getDualStackUrl gives the same URL with its host
 * prefixed by "dualstack-", and parseBytes wraps the raw response bytes in a Payload.
 */
package app.cloud;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * 双栈请求
 */
public final class DualStackRequest extends BaseRequest {
	/**
	 * Payload数据
	 */
	public static final class Payload {
		public byte[] data;
		public String text;
	}

	public DualStackRequest(Context context, String url) {
		super(context, url);
		this.url = url;
		cacheable = false;
	}

	@Override
	public final Map<String, String> getHeaders() {
		// Stays null when no AppInfo is present, so the platinfo header then reads
		// sdkversion=null.
		String sdkVersion = null;
		AppInfo appInfo = AppContext.getAppInfo();
		if (appInfo != null) {
			sdkVersion = appInfo.version;
		}
		Map<String, String> map = new Hashtable<String, String>(16);
		map.put("User-Agent", "AMAP_SDK_Android_Map_1.2.0");
		map.put("Accept-Encoding", "gzip");
		map.put("platinfo",
				String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s",
						sdkVersion, "3dmap-lite"));
		Context context = this.context;
		String signInfo = null;
		// Any failure while building or encoding the signature is logged, and the x-INFO header is
		// then left out instead of failing the request.
		try {
			RequestSigner.Builder builder = new RequestSigner.Builder();
			builder.packageName = AppIdentity.getPackageName(context);
			builder.versionName = AppIdentity.getVersionName(context);
			signInfo = Codec.encode(RequestSigner.serialize(builder));
		} catch (Throwable e) {
			Logger.logException("CI", "IX", e);
		}
		if (signInfo != null) {
			map.put("x-INFO",signInfo);
		}
		map.put("key", AppIdentity.getKey(this.context));
		map.put("logversion", "2.1");
		return map;
	}

	@Override
	public final Map<String, String> getRequestParams() {
		Map<String, String> map = new Hashtable<String, String>(16);
		map.put("key", AppIdentity.getKey(this.context));
		String ts = RequestSigner.timestamp();
		// The scode is signed over a map that holds only the key, together with ts, so ts and
		// scode must be put into the map after this call.
		String scode = RequestSigner.sign(this.context, ts,
				ConfigParser.joinParams(map));
		map.put("ts", ts);
		map.put("scode", scode);
		return map;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final String getDualStackUrl() {

		String url = this.url;
		HashMap<String, Long> cache = AppContext.hostTimes;
		if (!TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				String authority = uri.getAuthority();
				if (!authority.startsWith("dualstack-")) {
					url = uri.buildUpon()
							.authority(new StringBuilder( "dualstack-")
										.append(authority).toString())
							.build().toString();
				}
			} catch (Throwable e) {
			}
		}

		return url;
	}

	@Override
	public final Object parseBytes(byte[] data) {
		// Null input gives null, not an empty Payload; the text field is never set here.
		if (data == null) {
			return null;
		}
		Payload pay = new Payload();
		pay.data = data;
		return pay;
	}
}
