// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class UploadRequest extends BaseRequest {
    UploadRequest(Context context, byte[] body) {
        super(context, body, 0);
    }
}
