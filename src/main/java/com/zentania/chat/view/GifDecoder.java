/*
 * Reads the whole stream into memory, then walks the GIF blocks once. It starts with the logical
 * screen and the optional global colour table. Graphic control extensions then set the next
 * image's delay, transparency and disposal, and each image descriptor's LZW data is decoded and
 * painted onto one shared canvas. Each image adds a full-size bitmap of that canvas and its delay
 * to two parallel lists, read back by index after read. A second read appends its frames after the
 * first's.
 */
package com.zentania.chat.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (GIF87a/89a) into its full frames for AnimatedGifDrawable: every frame is drawn
 * over the previous one as the frame's disposal method says, and keeps its own delay in ms.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private byte[] data;
    private int pos;

    public int read(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            data = out.toByteArray();
            decode();
            return STATUS_OK;
        } catch (Exception e) {
            return STATUS_FORMAT_ERROR;
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int i) {
        return frames.get(i);
    }

    public int getDelay(int i) {
        return delays.get(i);
    }

    private int u8() {
        return data[pos++] & 0xff;
    }

    private int u16() {
        // Little-endian: bytes 0x40 0x01 give 0x0140 = 320.
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        return table;
    }

    private byte[] subBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        // A zero length byte ends the chain, and that byte is consumed as well.
        while ((len = u8()) > 0) {
            out.write(data, pos, len);
            pos += len;
        }
        return out.toByteArray();
    }

    private void decode() {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') throw new IllegalArgumentException("not a gif");
        pos = 6;
        int width = u16(), height = u16(), flags = u8();
        u8(); // background colour index
        u8(); // aspect ratio
        // The table has 2 << n entries for the low three flag bits n, so n = 7 gives 256 and n = 0
        // gives 2.
        int[] global = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : null;
        int[] canvas = new int[width * height];
        // These values apply only to the next image and are reset after it. An image without a
        // control extension gets 100 ms, no transparency and disposal 0.
        int delay = 100, transparent = -1, dispose = 0;
        while (pos < data.length) {
            int code = u8();
            if (code == 0x21) {
                int label = u8();
                byte[] block = subBlocks();
                if (label == 0xF9 && block.length >= 4) {
                    dispose = (block[0] >> 2) & 7;
                    transparent = (block[0] & 1) != 0 ? block[3] & 0xff : -1;
                    // The delay is stored in hundredths of a second: bytes 0x05 0x00 give 50 ms,
                    // and 0 falls back to 100 ms.
                    int d = ((block[1] & 0xff) | ((block[2] & 0xff) << 8)) * 10;
                    delay = d > 0 ? d : 100;
                }
            } else if (code == 0x2C) {
                int ix = u16(), iy = u16(), iw = u16(), ih = u16(), f = u8();
                int[] table = (f & 0x80) != 0 ? colorTable(2 << (f & 7)) : global;
                int minCode = u8();
                byte[] pixels = lzw(subBlocks(), minCode, iw * ih);
                // Disposal 3 needs the canvas as it was before this image, so the canvas is copied
                // before drawing.
                int[] before = dispose == 3 ? canvas.clone() : null;
                boolean interlaced = (f & 0x40) != 0;
                for (int row = 0; row < ih; row++) {
                    int line = interlaced ? interlacedRow(row, ih) : row;
                    int y = iy + line;
                    if (y >= height) continue;
                    for (int col = 0; col < iw; col++) {
                        int x = ix + col;
                        int index = pixels[row * iw + col] & 0xff;
                        // Skipped pixels keep what the canvas held, so transparent or partial
                        // images show the earlier frames.
                        if (x >= width || index == transparent || table == null || index >= table.length) continue;
                        canvas[y * width + x] = table[index];
                    }
                }
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears the image's rectangle to 0 after the bitmap is taken.
                if (dispose == 2) {
                    for (int y = iy; y < Math.min(iy + ih, height); y++)
                        for (int x = ix; x < Math.min(ix + iw, width); x++) canvas[y * width + x] = 0;
                } else if (before != null) {
                    canvas = before;
                }
                delay = 100;
                transparent = -1;
                dispose = 0;
            } else {
                break; // 0x3B trailer, or a broken file
            }
        }
    }

    /** The image row that the n-th stored row of an interlaced image belongs to. */
    private static int interlacedRow(int n, int h) {
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            // Pass p covers rows starting at starts[p] and stepping by steps[p]. For h = 10 the
            // passes hold 2, 1, 2 and 5 rows, so stored row 3 is the first of pass 2 and maps to
            // image row 2.
            int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (n < count) return starts[pass] + n * steps[pass];
            n -= count;
        }
        return 0;
    }

    /**
     * Codes are read least significant bit first. Each table entry is a prefix code plus a last
     * byte, and a string is unwound backwards onto stack and then copied out reversed. If the
     * input runs out early, the rest of out stays at index 0.
     */
    private static byte[] lzw(byte[] in, int minCode, int count) {
        byte[] out = new byte[count];
        int clear = 1 << minCode, end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        int codeSize = minCode + 1, next = clear + 2, old = -1, first = 0;
        int bits = 0, datum = 0, bi = 0, op = 0;
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        while (op < count) {
            while (bits < codeSize) {
                if (bi >= in.length) return out;
                datum |= (in[bi++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCode + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            if (old == -1) {
                out[op++] = suffix[code];
                old = first = code;
                continue;
            }
            int in0 = code, sp = 0;
            // A code not yet in the table stands for the previous string plus that string's first
            // byte.
            if (code >= next) {
                stack[sp++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            // The table stops growing at 4096 entries and codes at 12 bits, until a clear code
            // resets both.
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) codeSize++;
            }
            old = in0;
            while (sp > 0 && op < count) out[op++] = stack[--sp];
        }
        return out;
    }
}
