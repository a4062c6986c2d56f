/*
 * Keeps location records in memory and persists them to the file "hisloc" in the app's files
 * directory. The constructor derives a key from the context, then loads each line by decoding it,
 * decrypting it with that key and parsing the JSON. flushTask runs on the handler every 60 seconds
 * and rewrites the file from pending whenever dirty is set. getRecentRecords hands back recent
 * cached records when a caller's own data is too thin. pending, dirty and stopped are shared
 * between callers and the handler thread.
 */
package app.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationCache {
    public final LinkedList<LocationRecord> pending = new LinkedList<LocationRecord>();
    public final File file;
    public final android.os.Handler handler;
    /**
     * Once true, flushTask returns without reposting itself, which ends the periodic cycle.
     */
    public boolean stopped = false;

    public String key = null;

    /**
     * flushTask writes only when this is true and clears it after writing.
     */
    public boolean dirty;

    public LocationCache(Context context, android.os.Handler handler) {
        this.handler = handler;
        String filesDir = context.getFilesDir().getPath();

        // The key must be set before loading, because each stored line is decrypted with it.
        key = FileUtils.cipherKey(context);
        File cacheFile = null;
        try {
            cacheFile = new File(filesDir, "hisloc");
        } catch (Throwable th) {
        }
        file = cacheFile;
        if (pending == null || pending.size() <= 0) {
            ArrayList<String> lines = FileUtils.readLines(file);
            boolean isEmpty = lines.isEmpty();
            if (!isEmpty) {
                Iterator<String> it = lines.iterator();
                while (it.hasNext()) {
                    // A line that fails UTF-8 or JSON parsing is skipped, and the remaining lines
                    // still load.
                    try {
                        String next = it.next();
                        byte[] bytes = CipherUtil.decrypt(Codec.decode(next), key);
                        String str = new String(bytes, "UTF-8");
                        LocationRecord record = new LocationRecord();
                        record.fromJson(new JSONObject(str));
                        pending.add(record);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (this.handler != null) {
            // Removing first keeps a single pending flush for this task. The first flush runs 60
            // seconds after construction.
            this.handler.removeCallbacks(flushTask);
            this.handler.postDelayed(flushTask, 60 * 1000);
        }
    }

    /**
     * 输入数据不足时返回最多10条缓存的定位记录
     */
    public final ArrayList getRecentRecords(ArrayList arrayList, ArrayList arrayList2) {
        boolean sufficient = true;
        // Input is sufficient when both lists are non-empty and either the first has at least 4
        // items or the second at least 20. For example, sizes 3 and 25 are sufficient and return
        // null, while sizes 3 and 19 return cached records.
        if (arrayList == null || arrayList.size() <= 0 || arrayList2 == null || arrayList2.size() <= 0 || (arrayList.size() < 4 && arrayList2.size() < 20)) {
            sufficient = false;
        }
        if (sufficient) {
            return null;
        }
        ArrayList recent = new ArrayList();
        long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        Iterator<LocationRecord> it = pending.iterator();
        while (it.hasNext()) {
            LocationRecord next = it.next();
            // 21600 seconds is 6 hours. Only records younger than that are taken, in list order,
            // and the scan stops after 10.
            if (currentTimeMillis - next.time < 21600L * 1000) {
                recent.add(next);
                i++;
            }
            if (i == 10) {
                break;
            }
        }
        return recent;
    }

    /**
     * 写文件
     */
    public final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (dirty) {
                // 将所有定位数据写入到文件
                Iterator<LocationRecord> it = pending.iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    LocationRecord next = it.next();
                    String json = next.toJson();
                    String encoded = null;
                    try {
                        // Uses the same key and Codec as loading, writing one record per line.
                        encoded = Codec.encode(CipherUtil.encrypt(json.getBytes("UTF-8"), key));
                        sb.append(encoded + "\n");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // 写文件
                String text = sb.toString();
                // When nothing encodes, the text is empty and the file keeps its earlier contents.
                if (!TextUtils.isEmpty(text)) {
                    FileUtils.write(file, text);
                }
                dirty = false;
            }
            // Reposts itself after every run while not stopped, even when nothing was written.
            if (handler != null) {
                handler.postDelayed(flushTask, 60 * 1000);
            }
        }
    };
}
