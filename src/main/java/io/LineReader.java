/*
 * Reads lines from a file stream through one reusable buffer, decoding each line with the chosen
 * charset and dropping its \n or \r\n ending. The unread bytes sit in buf between pos and end.
 * readLine refills buf when that window is empty; when no newline is found, it copies chunks into
 * a growing byte stream across refills. close sets buf to null, which is the closed state readLine
 * checks first, and both methods lock on the stream so concurrent callers each get whole lines.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 按行读取输入流，返回的行不含行尾的换行符
 */
public final class LineReader implements Closeable {
    public final InputStream inputStream;
    public final Charset charset;
    /**
     * Null once closed; otherwise the bytes buf[pos..end) have been read from the stream but not
     * yet returned as part of a line.
     */
    public byte[] buf;
    public int pos;
    public int end;

    /**
     * Only US-ASCII is accepted; any other charset throws IllegalArgumentException.
     * Bytes are read 8192 at a time.
     */
    public LineReader(FileInputStream inputStream, Charset charset) {
        if (charset == null) {
            // Throwing null raises a NullPointerException, so a null charset fails before the
            // charset comparison below.
            throw null;
        }
        if (charset.equals(app.cloud.LineReader.ASCII)) {
            this.inputStream = inputStream;
            this.charset = charset;
            this.buf = new byte[8192];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    public String readLine() throws IOException {
        synchronized (this.inputStream) {
            int i;
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            } else {
                if (this.pos >= this.end) {
                    byte[] buffer = this.buf;
                    int length = buffer.length;
                    i = this.inputStream.read(buffer, 0, length);
                    if (i != -1) {
                        this.pos = 0;
                        this.end = i;
                    } else {
                        throw new EOFException();
                    }
                }

                for (i = this.pos; i != this.end; ++i) {
                    if (this.buf[i] == '\n') {
                        int lineStart = this.pos;
                        // The length leaves out a \r just before the \n, but only when it lies
                        // inside this line: for bytes a b \r \n with pos 0, i is 3 and the string
                        // has length 2. The i != lineStart test keeps a lone \n at pos from
                        // looking back into the previous line's bytes.
                        String str = new String(this.buf, lineStart, (i != lineStart && this.buf[i - 1] == '\r' ? i - 1 : i) - lineStart, this.charset.name());
                        this.pos = i + 1;
                        return str;
                    }
                }

                // Holds a line that spans refills; its toString drops one trailing \r, which
                // covers a \r\n split across two reads where the \r was copied with the earlier
                // chunk and the \n sits at index 0 of the next.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
                    @Override
                    public String toString() {
                        int i = this.count;
                        if (i > 0 && this.buf[i - 1] == 13) {
                            i--;
                        }

                        try {
                            return new String(this.buf, 0, i, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while (true) {
                    byte[] current = this.buf;
                    int start = this.pos;
                    out.write(current, start, this.end - start);
                    // Marks the window as consumed before reading, so if read throws, the next
                    // call sees pos >= end and refills instead of emitting bytes already copied
                    // into out a second time.
                    this.end = -1;
                    byte[] buffer = this.buf;
                    int length = buffer.length;
                    i = this.inputStream.read(buffer, 0, length);
                    if (i == -1) {
                        throw new EOFException();
                    }

                    this.pos = 0;
                    this.end = i;

                    for (int index = 0; index != this.end; ++index) {
                        if (this.buf[index] == '\n') {
                            int lineStart = this.pos;
                            if (index != lineStart) {
                                out.write(this.buf, lineStart, index - lineStart);
                            }

                            this.pos = index + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Repeat calls do nothing; the first call clears buf so later readLine calls throw
        // IOException, then closes the stream exactly once.
        synchronized (this.inputStream) {
            if (this.buf != null) {
                this.buf = null;
                this.inputStream.close();
            }
        }
    }
}
