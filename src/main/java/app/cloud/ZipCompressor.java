/*
 * Transforms a byte array in one of two ways, chosen by which constructor made the instance. The
 * copy constructor selects mode 0, which puts a text stamp of the current time and a random UUID
 * in front of the data. The no-argument constructor selects mode 1, which packs the data into a
 * zip archive holding one entry. compress switches on mode to pick the branch.
 */
package app.cloud;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipOutputStream;
import java.util.zip.ZipEntry;

/**
 * 按模式为数据添加时间戳和随机UUID头部，或将数据压缩为zip
 *
 */
public final class ZipCompressor extends ByteProcessor {
    public final int mode;

    public ZipCompressor() {
        super();
        // Mode 1 falls into the default branch of compress, which zips the data.
        mode = 1;
    }

    public ZipCompressor(ZipCompressor source) {
        super(source);
        // Mode 0 selects the time-and-UUID prefix branch.
        mode = 0;
    }

    @Override
    public final byte[] compress(byte[] bytes) {
        switch (mode) {
            case 0: {
                StringBuffer b = new StringBuffer();
                b.append(new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()));
                b.append(" ");
                b.append(UUID.randomUUID().toString());

                b.append(" ");

                byte[] stamp = new byte[]{};

                // The stamp is "yyyyMMdd HHmmss" (15 chars), a space, a 36-char UUID and a space:
                // 15 + 1 + 36 + 1 = 53. Any other length returns an empty array instead of the
                // data.
                if (b.length() != 53) {
                    return stamp;
                }

                byte[] idB = ConfigParser.toBytes(b.toString());
                // The result is the stamp bytes followed by the input bytes.
                stamp = new byte[idB.length + bytes.length];
                System.arraycopy(idB, 0, stamp, 0, idB.length);
                System.arraycopy(bytes, 0, stamp, idB.length, bytes.length);

                return stamp;
            }
            default: {
                String[] keys = ConfigParser.keys;
                byte[] zipped = null;
                // Null or empty input returns null without zipping. The zipped bytes are a single
                // entry named "log".
                if (bytes != null && bytes.length != 0) {
                    ZipOutputStream zip = null;
                    ByteArrayOutputStream out = null;
                    try {
                        out = new ByteArrayOutputStream();
                        zip = new ZipOutputStream(out);
                        zip.putNextEntry(new ZipEntry("log"));
                        zip.write(bytes);
                        zip.closeEntry();
                        zip.finish();
                        zipped = out.toByteArray();
                    } catch (Throwable e) {
                        // On failure the error is logged and null is returned. The finally block
                        // still closes both streams, logging any close error separately.
                        Logger.logException("ut", "zp", e);
                    } finally {
                        if (zip != null) {
                            try {
                                zip.close();
                            } catch (Throwable e) {
                                Logger.logException("ut", "zp1", e);
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Throwable e) {
                                Logger.logException("ut", "zp2", e);
                            }
                        }
                    }
                }
                return zipped;
            }
        }
    }
}
