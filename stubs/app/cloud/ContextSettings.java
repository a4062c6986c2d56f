// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class ContextSettings {
    ContextSettings(Context context) { }
}
