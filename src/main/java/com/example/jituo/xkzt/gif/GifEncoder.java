/*
 * Calls go in this order: setOutput, then setRepeat and setBackgroundColor, then addFrame for each
 * frame, then finish. The header, palette and loop block are written on the first frame, so the
 * repeat count and the header's background index must be set before it. Each frame becomes palette
 * indices, wrapped in a graphic control block and an image descriptor. writeLzw codes them, and
 * its bits pass through writeCode, writeByte and flushBlock into length-prefixed sub-blocks.
 * finish closes the stream, and a new setOutput is needed before the next GIF.
 */
package com.example.jituo.xkzt.gif;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a. Every frame is mapped onto one fixed global palette of 6 red × 7
 * green × 6 blue levels (252 colours, the rest of the 256 entries black) by rounding each channel
 * to its nearest level, which on such a grid is the nearest palette colour. Pixel data is LZW
 * compressed with variable-length codes of up to 12 bits. The size of the first frame is the size
 * of the animation; later frames are clipped to it.
 */
public class GifEncoder {

    private static final int R_LEVELS = 6;
    private static final int G_LEVELS = 7;
    private static final int B_LEVELS = 6;
    /**
     * Codes are at most 12 bits wide, so the table holds codes 0 to 4095.
     */
    private static final int MAX_CODES = 4096;

    private OutputStream out;
    private int width;
    private int height;
    private boolean started;
    /** Frame delay in hundredths of a second. */
    private int delay = 0;
    /** Loop count for the NETSCAPE2.0 extension: 0 loops forever, -1 writes no extension. */
    private int repeat = -1;
    /**
     * White until setBackgroundColor is called; used both for blending translucent pixels and for
     * the header's background index.
     */
    private int background = Color.WHITE;

    // LZW bit packing state
    private int bitBuffer;
    /**
     * Stays below 8 between writeCode calls, so adding a code of up to 12 bits never overflows the
     * int buffer.
     */
    private int bitCount;
    /**
     * One data sub-block; GIF allows at most 255 bytes per sub-block, each preceded by its length.
     */
    private final byte[] block = new byte[255];
    private int blockSize;

    public void setOutput(OutputStream os) {
        out = new BufferedOutputStream(os);
        started = false;
    }

    /** Frames per second; the delay is rounded to hundredths of a second. */
    public void setFrameRate(float fps) {
        if (fps > 0f) {
            // At 12 fps, 100 / 12 = 8.33 rounds to 8, so each frame shows for 0.08 s; a zero or
            // negative fps leaves the delay as it was.
            delay = Math.round(100f / fps);
        }
    }

    /** 0 repeats forever, n > 0 plays n more times, a negative value plays once. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /** The screen background, and what translucent pixels are blended over. */
    public void setBackgroundColor(Color color) {
        // Color objects carry a value from API 26; an older Color is always black.
        background = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? color.toArgb() : Color.BLACK;
    }

    /**
     * Reads the bitmap's pixels row by row with stride w; a null bitmap gives false and writes
     * nothing.
     */
    public boolean addFrame(Bitmap frame) {
        if (frame == null) {
            return false;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        return addFrame(pixels, w, h);
    }

    /** Adds one frame given as ARGB pixels, row by row. */
    boolean addFrame(int[] argb, int w, int h) {
        if (out == null || w <= 0 || h <= 0) {
            return false;
        }
        try {
            // The first frame fixes the logical screen size and writes the header; every later
            // frame is measured against it.
            if (!started) {
                width = w;
                height = h;
                writeHeader();
                started = true;
            }
            // A larger later frame is clipped, reading rows with its own width w as stride: a
            // 120×80 frame after a 100×100 one yields 100×80 indices, drawn at 0,0.
            int fw = Math.min(w, width);
            int fh = Math.min(h, height);
            byte[] indices = new byte[fw * fh];
            for (int y = 0; y < fh; y++) {
                for (int x = 0; x < fw; x++) {
                    indices[y * fw + x] = (byte) paletteIndex(argb[y * w + x], background);
                }
            }
            // graphic control extension: no disposal, no transparency, the frame delay
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            // image descriptor at 0,0 using the global palette
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(fw);
            writeShort(fh);
            // Packed byte 0: no local colour table and no interlacing, so the global palette is
            // used.
            out.write(0);
            writeLzw(indices);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the trailer and closes the output. */
    public boolean finish() {
        if (out == null) {
            return false;
        }
        // Gives false when no frame was added, and no trailer is written in that case; the stream
        // is closed either way.
        boolean ok = started;
        try {
            if (started) {
                out.write(0x3B);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        out = null;
        started = false;
        return ok;
    }

    /** The palette entry nearest to an ARGB pixel, translucent pixels blended over bg first. */
    static int paletteIndex(int argb, int bg) {
        int a = argb >>> 24;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Blends over bg: alpha 0 gives bg exactly, and alpha 128 mixes roughly half of each.
        if (a < 255) {
            r = (r * a + ((bg >> 16) & 0xFF) * (255 - a)) / 255;
            g = (g * a + ((bg >> 8) & 0xFF) * (255 - a)) / 255;
            b = (b * a + (bg & 0xFF) * (255 - a)) / 255;
        }
        // Rounds each channel to its level: g = 128 gives (128*6+127)/255 = 3. White gives 5, 6
        // and 5, so index (5*7+6)*6+5 = 251; black gives 0.
        int ri = (r * (R_LEVELS - 1) + 127) / 255;
        int gi = (g * (G_LEVELS - 1) + 127) / 255;
        int bi = (b * (B_LEVELS - 1) + 127) / 255;
        return (ri * G_LEVELS + gi) * B_LEVELS + bi;
    }

    private void writeHeader() throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // global colour table of 256 entries, 8 bits of colour resolution
        out.write(0xF7);
        // The background index is computed from the colour made fully opaque, so no blending
        // applies; the next byte is the pixel aspect ratio, 0.
        out.write(paletteIndex(background | 0xFF000000, 0));
        out.write(0);
        // paletteIndex never goes above 251, so entries 252 to 255 are never referenced.
        byte[] table = new byte[256 * 3];
        for (int ri = 0; ri < R_LEVELS; ri++) {
            for (int gi = 0; gi < G_LEVELS; gi++) {
                for (int bi = 0; bi < B_LEVELS; bi++) {
                    int i = ((ri * G_LEVELS + gi) * B_LEVELS + bi) * 3;
                    // Level to value: red level 3 becomes 3*255/5 = 153, while green level 3
                    // becomes 3*255/6 = 127, because green has one more level.
                    table[i] = (byte) (ri * 255 / (R_LEVELS - 1));
                    table[i + 1] = (byte) (gi * 255 / (G_LEVELS - 1));
                    table[i + 2] = (byte) (bi * 255 / (B_LEVELS - 1));
                }
            }
        }
        out.write(table);
        // The loop block is written only for repeat >= 0; it carries the count as a little-endian
        // short after the sub-block size 3 and id 1.
        if (repeat >= 0) {
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1});
            writeShort(repeat);
            out.write(0);
        }
    }

    /**
     * GIF stores 16-bit numbers with the low byte first.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * LZW with a minimum code size of 8: codes 0-255 are the palette indices, 256 clears the table
     * and 257 ends the data. The code width grows when the decoder, which adds each entry one code
     * later than the encoder, will have filled the current width; a full table is cleared.
     */
    private void writeLzw(byte[] indices) throws IOException {
        final int clear = 256;
        final int end = 257;
        // The minimum code size byte is 8, because the indices use all 256 palette entries.
        out.write(8);
        bitBuffer = 0;
        bitCount = 0;
        blockSize = 0;

        Map<Integer, Integer> table = new HashMap<>();
        // 9 bits are needed from the start, since clear (256) and end (257) don't fit in 8.
        int codeSize = 9;
        int next = end + 1;
        writeCode(clear, codeSize);
        // indices is never empty here, because addFrame rejects zero sizes and every frame is at
        // least 1×1.
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xFF;
            // The key packs the prefix code (at most 4095) and the next index into one int; a hit
            // just extends the current string.
            Integer known = table.get((prefix << 8) | c);
            if (known != null) {
                prefix = known;
                continue;
            }
            writeCode(prefix, codeSize);
            if (next < MAX_CODES) {
                table.put((prefix << 8) | c, next++);
                // With 9-bit codes, adding entry 512 raises next to 513, so every code after it is
                // written with 10 bits.
                if (next > (1 << codeSize)) {
                    codeSize++;
                }
            } else {
                // When the table is full at 4096 entries, the clear code goes out at the current
                // 12-bit width, and coding restarts at 9 bits with an empty table.
                writeCode(clear, codeSize);
                table.clear();
                codeSize = 9;
                next = end + 1;
            }
            prefix = c;
        }
        writeCode(prefix, codeSize);
        // the decoder adds an entry on this last code too
        if (next < MAX_CODES && next + 1 > (1 << codeSize)) {
            codeSize++;
        }
        writeCode(end, codeSize);
        // The last partial byte, padded at the top with zero bits.
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xFF);
        }
        flushBlock();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Packs bits least significant first, as GIF requires: each code goes above the bits
        // already waiting and leaves from the low end.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        if (blockSize == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }
}
