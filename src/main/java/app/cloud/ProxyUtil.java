/*
 * Finds the system proxy for the restsdk.amap.com HTTP endpoint through the default ProxySelector.
 * A proxy is returned only when proxy mode 0 is configured and the selector's first choice is not
 * DIRECT.
 */
package app.cloud;

import android.content.Context;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public final class ProxyUtil {
   public static Proxy getSystemProxy(Context context) {
      try {
         URI uri = new URI("http://restsdk.amap.com");
         boolean useProxy;
         // Mode 0 enables the proxy lookup; any other stored mode skips straight to the null
         // result.
         if (ConfigStore.getProxyMode(context) == 0) {
            useProxy = true;
         } else {
            useProxy = false;
         }

         if (useProxy) {
            try {
               List<Proxy> proxies = ProxySelector.getDefault().select(uri);
               if (proxies != null) {
                  boolean empty = proxies.isEmpty();
                  if (!empty) {
                     // Only the first candidate is checked, so a DIRECT first entry yields null
                     // even if later entries are real proxies.
                     Proxy proxy = proxies.get(0);
                     if (proxy != null) {
                        Proxy.Type proxyType = proxy.type();
                        Proxy.Type direct = Proxy.Type.DIRECT;
                        if (proxyType != direct) {
                           return proxy;
                        }
                     }
                  }
               }
            } catch (Throwable e) {
               Logger.logError("pu", "gpsc", e);
            }
         }
      } catch (Throwable e) {
         Logger.logError("pu", "gp", e);
      }

      // Null covers every fallback: proxy mode off, no selector result, a direct first entry, or
      // an exception.
      return null;
   }
}
