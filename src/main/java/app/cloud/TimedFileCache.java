/*
 * Tracks items by string key in a concurrent map of CacheEntry values. Each entry holds a state, a
 * time and the elapsedRealtime at which the key was last seen. The constructor reloads the map
 * from an encrypted, line-per-entry file in the app's files directory. Subclasses supply each
 * item's key, state and time, the size limit, and an onEntry hook, which record() calls with the
 * time the item's current state began. The self-rescheduling CleanupTask runs while the running
 * flag is set: when the map is dirty it calls persist, which expires stale entries, trims the map
 * to maxSize and rewrites the file.
 */
package app.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps per-key state with timestamps and persists it encrypted, one line per entry, to a file. */
public abstract class TimedFileCache<T> {
    /**
     * Set whenever the map changes, and cleared by CleanupTask after the file has been written.
     */
    public boolean dirty;
    /**
     * Must be true for CleanupTask to save or to post itself again.
     */
    public boolean running = false;
    public final ConcurrentHashMap entries = new ConcurrentHashMap<>();
    /**
     * Cipher key for every file line, and stays null when the constructor gets a null context.
     */
    public String key = null;
    public final CleanupTask saveTask = new CleanupTask();
    public Handler handler;
    public File file;

    /**
     * With a null context the constructor returns at once, leaving handler, key and file null and
     * the map empty.
     */
    public TimedFileCache(Context context, String name, Handler handler) {
        if (context == null) {
            return;
        }
        this.handler = handler;
        if (TextUtils.isEmpty(name)) {
            name = "unknow";
        }
        this.key = FileUtils.cipherKey(context);
        String path = context.getFilesDir().getPath();
        try {
            file = new File(path, name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        File cacheFile = file;
        try {
            // If reading the file fails, the outer catch leaves the map empty.
            for (String line : (ArrayList<String>) FileUtils.readLines(cacheFile)) {
                try {
                    // line format: key,state,time[,lastSeen]
                    String[] parts = new String(CipherUtil.decrypt(Codec.decode(line), this.key), "UTF-8").split(",");
                    // Lines without a fourth field, or with one from a longer uptime before a reboot,
                    // count as seen at load time.
                    long lastSeen = parts.length >= 4 ? Math.min(Long.parseLong(parts[3]), SystemClock.elapsedRealtime()) : SystemClock.elapsedRealtime();
                    // For example, the line "a,1,500,800" loads key "a" with state 1 and time 500,
                    // and a lastSeen of 800 unless the current uptime is lower.
                    entries.put(parts[0], new CacheEntry(Integer.parseInt(parts[1]), Long.parseLong(parts[2]), lastSeen));
                } catch (Throwable e) {
                    // A bad line deletes the whole file but does not stop the loop, so entries
                    // already loaded stay in memory and are written again on the next persist.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract int stateOf(T t);

    public abstract void onEntry(T t, long time);

    public abstract long maxSize();

    public abstract long timeOf(T t);

    public abstract String keyOf(T t);

    /**
     * Once posted to the handler, it runs every 60000 ms until running turns false.
     */
    private final class CleanupTask implements Runnable {
        private CleanupTask() {
        }

        public final void run() {
            if (TimedFileCache.this.running) {
                if (TimedFileCache.this.dirty) {
                    TimedFileCache.persist(TimedFileCache.this, TimedFileCache.this.maxSize(), TimedFileCache.this.entries);
                    TimedFileCache.this.dirty = false;
                }
                if (TimedFileCache.this.handler != null) {
                    TimedFileCache.this.handler.postDelayed(TimedFileCache.this.saveTask, 60000);
                }
            }
        }
    }

    public static final class CacheEntry {
        public int state;
        public long time;
        public long lastSeen;

        public CacheEntry(int state, long time, long lastSeen) {
            this.state = state;
            this.time = time;
            this.lastSeen = lastSeen;
        }
    }

    /**
     * When maxSize is positive, the cache must be an AppTimedCache. Entries unseen for more than
     * 120000 ms (type 0) or 60000 ms (other types) are dropped. For example, with type 0, a
     * lastSeen of 70000 and a current uptime of 200000, the entry is 130000 ms old and is removed.
     */
    static void persist(TimedFileCache cache, long maxSize, ConcurrentHashMap map) {
        boolean expires;
        int expiry;
        if (maxSize > 0) {
            int type = ((AppTimedCache) cache).type;
            switch (type) {
                case 0:
                    expiry = 120000;
                    break;
                default:
                    expiry = 60000;
                    break;
            }
            if (expiry <= 0) {
                expires = false;
            } else {
                expires = true;
            }
            if (expires) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    long lastSeen = ((CacheEntry) map.get(entry.getKey())).lastSeen;
                    if (elapsedRealtime - lastSeen > expiry) {
                        it.remove();
                    }
                }
            }
            // Keys are sorted with EntryComparator and everything from index maxSize onward is
            // removed: with 10 keys and maxSize 8, indices 8 and 9 go.
            if (map.size() > cache.maxSize()) {
                ArrayList list = new ArrayList(((AbstractMap) map).keySet());
                Collections.sort(list, new EntryComparator(cache));
                int index = (int) cache.maxSize();
                while (index < list.size()) {
                    map.remove(list.get(index));
                    index++;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Written in the same key,state,time,lastSeen order that the constructor parses.
            String line = ((String) entry.getKey()) + ',' + ((CacheEntry) entry.getValue()).state + ',' + ((CacheEntry) entry.getValue()).time + ',' + ((CacheEntry) entry.getValue()).lastSeen;
            try {
                builder.append(Codec.encode(CipherUtil.encrypt(line.getBytes("UTF-8"), cache.key)) + "\n");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String content = builder.toString();
        // An empty map writes nothing and deletes the previous file.
        if (!TextUtils.isEmpty(content)) {
            FileUtils.write(cache.file, content);
        } else if (cache.file != null) {
            cache.file.delete();
        }
    }

    /**
     * Every item in one batch shares one timestamp, so they all expire together.
     */
    public final void update(ArrayList list) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        for (Object o : list) {
            record((T) o, elapsedRealtime);
        }
        ConcurrentHashMap entries = this.entries;
        if (entries.size() >= list.size()) {
            this.dirty = true;
        }
        // If the map holds more than 16384 entries or maxSize is not positive, all history is
        // dropped and only this batch is kept, each entry seen now.
        if (entries.size() > 16384 || maxSize() <= 0) {
            entries.clear();
            for (Object o : list) {
                entries.put(keyOf((T) o), new CacheEntry(stateOf((T) o), timeOf((T) o), elapsedRealtime));
            }
        }
    }

    /**
     * Items that are null or have a negative time are ignored.
     */
    public final void record(T item, long now) {
        if (item != null && timeOf(item) >= 0L) {
            String itemKey = keyOf(item);
            ConcurrentHashMap entries = this.entries;
            CacheEntry entry = (CacheEntry) entries.get(itemKey);
            if (entry == null) {
                onEntry(item, now);
                entries.put(itemKey, new CacheEntry(stateOf(item), timeOf(item), now));
                dirty = true;
                return;
            }
            // Refreshing lastSeen alone does not set dirty, so on its own it is not saved.
            entry.lastSeen = now;
            if (entry.state != stateOf(item)) {
                onEntry(item, now);
                entry.state = stateOf(item);
                entry.time = timeOf(item);
                dirty = true;
                return;
            }
            // An unchanged state passes the stored start time. For example, an item first recorded
            // at 1000 and seen again at 5000 gets onEntry(item, 1000).
            onEntry(item, entry.time);
        }
    }
}
