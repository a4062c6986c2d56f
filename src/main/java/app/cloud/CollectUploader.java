/*
 * Builds collection payloads into one shared binary builder, uploads them over HTTP and caches
 * records. The constructor writes process-wide settings into ByteUtils and RequestSender.
 * buildPayload later reads those settings to encode the header. encodePacket wraps that header
 * together with a list of CollectItem records and optional context bytes into a root table. upload
 * sends the finished bytes. Both builder methods re-initialise the single builder in
 * BuilderHolder.shared, so each call's bytes must be copied out by toByteArray before the next
 * build starts.
 */
package app.cloud;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public final class CollectUploader {

    /**
     * Settings are static, so the last constructor call wins. A null channel, appKey or transport
     * keeps the earlier value, while sdkType, version and sdkKey are overwritten every time.
     */
    public CollectUploader(@NonNull String appKey, @NonNull String channel, @NonNull Transport transport) {
        ByteUtils.sdkType = 4;
        if (channel != null) {
            ByteUtils.channel = channel;
        }

        ByteUtils.version = String.valueOf("6.1.0");

        if (appKey != null) {
            ByteUtils.appKey = appKey;
        }


        ByteUtils.sdkKey = "YOUR_SDK_KEY";

        if (transport != null) {
            RequestSender.transport = transport;
        }
    }

    public static CollectItem obtainClient(ItemFactory.Input input) {
        // 延迟创建单例
        if (ItemFactory.instance == null) {
            synchronized (ItemFactory.lock) {
                if (ItemFactory.instance == null) {
                    ItemFactory.instance = new ItemFactory();
                }
            }
        }
        // The factory is created once and shared, but each call builds a new item from the given
        // input.
        return ItemFactory.instance.create(input);
    }

    /**
     * Returns true only when send yields a body whose UTF-8 text is exactly "true". Null data, a
     * null body and any exception all give false.
     */
    public static boolean upload(byte[] data) {
        boolean uploaded = false;
        try {
            if (data != null) {
                byte[] response = send(data);
                if (response != null && "true".equals(new String(response, StandardCharsets.UTF_8))) {
                    uploaded = true;
                }
            }
        } catch (Exception e) {
        }
        return uploaded;
    }

    private static byte[] send(byte[] data) {
        byte[] body = null;

        HashMap headers = new HashMap<>();
        headers.put("Content-Type", "application/octet-stream");
        // NO_WRAP, so the header value has no line breaks.
        headers.put("aps_c_src", Base64.encodeToString(("lc_" + (int) ByteUtils.sdkType).getBytes(), Base64.NO_WRAP));
        // The header value is the version and the channel joined by '*', for example "6.1.0*ch",
        // Base64-encoded.
        headers.put("aps_c_key", Base64.encodeToString((ByteUtils.version + "*" + ByteUtils.channel).getBytes(), Base64.NO_WRAP));

        String url = "https://".concat("cgicol.amap.com/collection/collectData?src=baseCol&ver=v74&");

        ResponseData response;
        try {
            HttpRequest request = new HttpRequest();
            request.headers = headers;
            request.url = url;
            request.body = data;
            HttpExecutor.init();
            HttpResult result = HttpExecutor.execute(request, request.config);
            // The response is marked 200 whenever execute returns without throwing, so a body from
            // any completed call is passed back. Any Throwable leaves response null, and send then
            // returns null.
            response = new ResponseData(0);
            response.body = result.body;
            response.headers = result.headers;
            response.code = 200;
        } catch (Throwable th) {
            response = null;
        }
        if (response != null) {
            if (response.code == 200) {
                body = (byte[]) response.body;
            }
        }
        return body;
    }

    /**
     * Each string is created before createHeader, because the header table takes their offsets as
     * arguments. Returns null if any step throws.
     */
    public static byte[] buildPayload() {
        BuilderHolder wrapper = BuilderHolder.shared;
        ((PayloadBuilder) wrapper.builder).init((ByteBuffer) wrapper.buffer);
        byte[] enc = null;
        PayloadBuilder builder = (PayloadBuilder) wrapper.builder;
        try {
            int channelOffset = builder.createString(ByteUtils.channel);
            int versionOffset = builder.createString(ByteUtils.version);
            int appInfoOffset = builder.createString(ByteUtils.appInfo);
            int systemInfoOffset = builder.createString(ByteUtils.systemInfo);
            int deviceInfoOffset = builder.createString(ByteUtils.deviceInfo);
            int networkInfoOffset = builder.createString(ByteUtils.networkInfo);
            long time = DataRecord.toLong(ByteUtils.timeText);
            int packageInfoOffset = builder.createString(ByteUtils.packageInfo);
            int processInfoOffset = builder.createString(ByteUtils.processInfo);
            int sdkKeyOffset = builder.createString(ByteUtils.sdkKey);
            int appKeyOffset = builder.createString(ByteUtils.appKey);

            int headerOffset = HeaderTable.createHeader(builder, ByteUtils.sdkType, channelOffset, versionOffset,
                    (byte) ByteUtils.flag, appInfoOffset, systemInfoOffset, deviceInfoOffset, networkInfoOffset,
                    time, packageInfoOffset, processInfoOffset, sdkKeyOffset, appKeyOffset);

            // finish marks the header as the root, and toByteArray then copies the encoded bytes
            // out of the shared buffer.
            builder.finish(headerOffset);
            enc = builder.toByteArray();
        } catch (Exception e) {
            return enc;
        }
        return enc;
    }

    /**
     * 将头部数据、记录列表和附加数据组包
     */
    public static byte[] encodePacket(byte[] enc, byte[] context, ArrayList<CollectItem> list) {
        BuilderHolder wrapper = BuilderHolder.shared;
        Object target = wrapper.builder;
        try {
            byte[] ret = null;
            // An empty list or a null header gives null. A null list throws here, and the outer
            // catch also turns that into null.
            int size = list.size();
            if (size <= 0 || enc == null) {
                return ret;
            } else {
                ((PayloadBuilder) wrapper.builder).init((ByteBuffer) wrapper.buffer);
                BufferBuilder builder = (PayloadBuilder) target;
                int frameByteCount = HeaderTable.tag;
                // Bytes are fed from the last index down, as the builder fills back to front, so
                // the finished vector keeps the original byte order.
                builder.startVector(1, enc.length, 1);
                for (int i = enc.length - 1; i >= 0; i--) {
                    builder.putByte(enc[i]);
                }
                int keyOffset = builder.endVector();

                // Record tables are written first and their offsets kept, because the list vector
                // that points to them can be built only after they exist.
                int[] recordOffsets = new int[size];
                for (int i = 0; i < size; i++) {
                    CollectItem record = list.get(i);
                    BufferBuilder builder2 = (PayloadBuilder) target;
                    byte[] data = record.data;
                    int dataLen = data.length;
                    builder2.startVector(1, dataLen, 1);
                    for (int j = dataLen-1; j >= 0; j--) {
                        builder2.putByte(data[j]);
                    }
                    byte recType = (byte) record.type;
                    int dataOffset = builder2.endVector();
                    builder2 = (PayloadBuilder) target;
                    // Each record table has two fields: field 0 holds the type byte and field 1
                    // the offset of the record's data vector.
                    builder2.startTable(2);
                    builder2.addOffsetField(1, dataOffset);
                    builder2.addByteField(0, recType);
                    recordOffsets[i] = builder2.endTable();
                }

                BufferBuilder listBuilder = (PayloadBuilder) target;
                // Offsets are 4 bytes wide and 4-aligned. They are pushed from the last record to
                // the first so the list keeps the input order.
                listBuilder.startVector(4, size, 4);
                while (--size >= 0) {
                    listBuilder.putOffset(recordOffsets[size]);
                }
                int listBoundary = listBuilder.endVector();

                // Stays 0 when no context bytes are given, and that value is still passed as field
                // 1 of the root.
                int baseOffset = 0;
                if (context != null) {
                    BufferBuilder builder3 = (PayloadBuilder) target;

                    builder3.startVector(1, context.length, 1);
                    for (int i = context.length - 1; i >= 0; i--) {
                        builder3.putByte(context[i]);
                    }
                    baseOffset = builder3.endVector();
                }

                BufferBuilder builder4 = (PayloadBuilder) target;
                // The root table has three fields: 0 is the header bytes, 1 the context bytes and
                // 2 the record list.
                builder4.startTable(3);
                builder4.addOffsetField(2, listBoundary);
                builder4.addOffsetField(1, baseOffset);
                builder4.addOffsetField(0, keyOffset);

                int rootOffset = builder4.endTable();

                ((PayloadBuilder) target).finish(rootOffset);
                ret = ((PayloadBuilder) target).toByteArray();
                return ret;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Locks on RecordStore.class, so this runs one at a time with any other code holding that
     * lock. A null or empty list does nothing. Otherwise each record's intValue and longValue
     * become one entry, and the whole batch is stored at once.
     */
    public static void cacheRecords(ArrayList<DataRecord> list) {
        synchronized (RecordStore.class) {
            if (list != null) {
                if (!list.isEmpty()) {
                    int size = list.size();
                    ArrayList<RecordStore.Entry> entries = new ArrayList<RecordStore.Entry>(size);
                    for (DataRecord record : list) {
                        entries.add(new RecordStore.Entry(record.intValue, record.longValue));
                    }
                    RecordCache.getInstance().store(entries);
                }
            }
        }
    }
}
