/*
 * Reads ASCII lines ended by LF or CR LF from a file stream through an 8 KiB buffer, locking on
 * the stream so readLine and close cannot interleave. A line found in the buffered bytes is
 * returned directly; otherwise bytes are gathered into a growing stream across refills until a LF
 * appears. Reaching end of stream before a LF throws EOFException, and the partial line is lost.
 * close drops the buffer and closes the stream once, after which readLine throws IOException.
 */
package app.cloud;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    public static final Charset ASCII = Charset.forName("US-ASCII");
    private static final int BUFFER_SIZE = 8192;

    public final InputStream in;
    public final Charset charset;
    public byte[] buf;
    public int pos;
    public int end;

    public LineReader(FileInputStream in, Charset charset) {
        // throw null raises NullPointerException; only US-ASCII is accepted.
        if (charset == null) throw null;
        if (!charset.equals(ASCII)) throw new IllegalArgumentException("Unsupported encoding");
        this.in = in;
        this.charset = charset;
        this.buf = new byte[BUFFER_SIZE];
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) throw new IOException("LineReader is closed");
            if (pos >= end) {
                // 如果需要，填充缓冲区
                int read = in.read(buf, 0, buf.length);
                if (read == -1) throw new EOFException();
                pos = 0;
                end = read;
            }

            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // Strips one CR directly before the LF, so "ab\r\n" yields "ab".
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // 慢路径, 根据需要增加缓冲区大小
            // 预留 80 字节以避免在初始扫描后调整大小
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int count = this.count;
                    // Covers a CR that ended the previous buffer while its LF began the next: that
                    // CR is already in the stream, so it is trimmed here.
                    if (count > 0 && buf[count - 1] == '\r') {
                        count--;
                    }
                    try {
                        return new String(buf, 0, count, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // 不应发生
                    }
                }
            };
            while (true) {
                out.write(buf, pos, end - pos);
                // 填充缓冲区，丢弃未使用的字符。
                end = -1;
                end = in.read(buf, 0, buf.length);
                if (end == -1) throw new EOFException();
                pos = 0;
                // 非常不幸，我们必须再次扫描新读取数据的 \n。
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos){
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override public void close() throws IOException {
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }
}
