package app.slideshow.common.audio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Reads the frames of an MP3 file (MPEG 1, 2 and 2.5, Layer III) without decoding them: each
 * frame's byte offset and length and a gain taken from its side info. A frame range can be
 * copied, whole frames only, into a new file.
 */
public class SoundFile {

    /**
     * Told the fraction of the file read so far; returning false stops the reading.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    // Layer III bitrates in kbps by index: MPEG 1, then MPEG 2 / 2.5.
    public static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    public static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Sample rates by index: MPEG 1, MPEG 2, MPEG 2.5.
    public static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    public File file;
    public int sampleRate;
    /**
     * 1152 for MPEG 1, 576 for MPEG 2 and 2.5.
     */
    public int samplesPerFrame;
    public int numFrames;
    /**
     * The largest global_gain of the frame's coded granules (0..255); granules holding no coded
     * data (silence) count 0. Louder audio needs a larger quantizer step, so it follows loudness.
     */
    public int[] frameGains = new int[256];
    public int[] frameOffsets = new int[256];
    public int[] frameLengths = new int[256];

    /**
     * Reads the whole file; returns null when the listener stopped the reading.
     */
    public static SoundFile create(File file, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        soundFile.file = file;
        return soundFile.read(listener) ? soundFile : null;
    }

    public boolean read(ProgressListener listener) throws IOException {
        long fileSize = file.length();
        byte[] frame = new byte[2881];
        int pos = 0;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] header = new byte[10];
            in.mark(10);
            in.readFully(header);
            // An ID3v2 tag: 10 bytes, then a syncsafe size (7 bits a byte), plus a footer when
            // flagged.
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                int size = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
                int skip = size + ((header[5] & 0x10) != 0 ? 10 : 0);
                skipFully(in, skip);
                pos = 10 + skip;
            } else {
                in.reset();
            }
            int frameHeader = in.readInt();
            while (true) {
                int length = frameLength(frameHeader);
                if (length <= 0 || pos + length > fileSize) {
                    // No frame here: move on by one byte and look again (junk, a trailing tag).
                    int nextByte = in.read();
                    if (nextByte < 0) {
                        break;
                    }
                    frameHeader = (frameHeader << 8) | nextByte;
                    pos++;
                    continue;
                }
                frame[0] = (byte) (frameHeader >>> 24);
                frame[1] = (byte) (frameHeader >>> 16);
                frame[2] = (byte) (frameHeader >>> 8);
                frame[3] = (byte) frameHeader;
                in.readFully(frame, 4, length - 4);
                addFrame(frame, pos, length);
                pos += length;
                if (listener != null && !listener.reportProgress((double) pos / fileSize)) {
                    return false;
                }
                if (pos + 4 > fileSize) {
                    break;
                }
                frameHeader = in.readInt();
            }
        } catch (EOFException e) {
            // The file ends inside a tag or frame: keep the frames read so far.
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frames in " + file);
        }
        return true;
    }

    /**
     * The byte length of the frame this 32-bit header starts, or 0 when it is no Layer III
     * header.
     */
    public static int frameLength(int header) {
        int version = (header >>> 19) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int rateIndex = (header >>> 10) & 3;
        if ((header >>> 21) != 0x7ff || version == 1 || ((header >>> 17) & 3) != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int padding = (header >>> 9) & 1;
        int sampleRate = SAMPLE_RATES[version == 3 ? 0 : version == 2 ? 1 : 2][rateIndex];
        if (version == 3) {
            return 144000 * BITRATES_V1[bitrateIndex] / sampleRate + padding;
        }
        return 72000 * BITRATES_V2[bitrateIndex] / sampleRate + padding;
    }

    /**
     * The side info's size: 17 or 32 bytes for MPEG 1 (mono, stereo), 9 or 17 for MPEG 2 / 2.5.
     */
    public static int sideInfoLength(byte[] frame) {
        boolean mono = (frame[3] & 0xc0) == 0xc0;
        if (((frame[1] >>> 3) & 3) == 3) {
            return mono ? 17 : 32;
        }
        return mono ? 9 : 17;
    }

    /**
     * The encoder's "Xing" / "Info" header frame after the side info: silence carrying the
     * file's frame count, so it is no audio frame and is never copied.
     */
    public static boolean isInfoFrame(byte[] frame) {
        int at = 4 + ((frame[1] & 1) == 0 ? 2 : 0) + sideInfoLength(frame);
        String tag = new String(frame, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        return tag.equals("Xing") || tag.equals("Info");
    }

    public void addFrame(byte[] frame, int offset, int length) {
        if (sampleRate == 0) {
            int version = (frame[1] >>> 3) & 3;
            sampleRate = SAMPLE_RATES[version == 3 ? 0 : version == 2 ? 1 : 2][(frame[2] >>> 2) & 3];
            samplesPerFrame = version == 3 ? 1152 : 576;
        }
        if (isInfoFrame(frame)) {
            return;
        }
        if (numFrames == frameGains.length) {
            frameGains = Arrays.copyOf(frameGains, numFrames * 2);
            frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLengths = Arrays.copyOf(frameLengths, numFrames * 2);
        }
        frameGains[numFrames] = gain(frame);
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        numFrames++;
    }

    /**
     * Walks the side info bit by bit to each granule's part2_3_length (12 bits) and global_gain
     * (8 bits, after the 9-bit big_values).
     */
    public static int gain(byte[] frame) {
        boolean mpeg1 = ((frame[1] >>> 3) & 3) == 3;
        int channels = (frame[3] & 0xc0) == 0xc0 ? 1 : 2;
        int bit = (4 + ((frame[1] & 1) == 0 ? 2 : 0)) * 8;
        // main_data_begin and private bits, then scfsi (4 bits a channel, MPEG 1 only).
        bit += mpeg1 ? (channels == 1 ? 18 : 20) : (channels == 1 ? 9 : 10);
        int granuleBits = mpeg1 ? 59 : 63;
        int max = 0;
        for (int g = 0; g < (mpeg1 ? 2 : 1) * channels; g++) {
            int part23 = bits(frame, bit, 12);
            int globalGain = bits(frame, bit + 21, 8);
            if (part23 > 0 && globalGain > max) {
                max = globalGain;
            }
            bit += granuleBits;
        }
        return max;
    }

    public static int bits(byte[] data, int start, int count) {
        int value = 0;
        for (int i = start; i < start + count; i++) {
            value = (value << 1) | ((data[i >>> 3] >>> (7 - (i & 7))) & 1);
        }
        return value;
    }

    /**
     * Where the frame starts; frame == numFrames gives the end of the last frame; -1 out of range.
     */
    public int frameToByteOffset(int frame) {
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        if (frame == numFrames) {
            return frameOffsets[numFrames - 1] + frameLengths[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    /**
     * Copies frames startFrame .. startFrame + frameCount - 1 (limited to the file's frames)
     * into outFile.
     */
    public void writeFile(File outFile, int startFrame, int frameCount) throws IOException {
        int from = Math.max(0, startFrame);
        int to = Math.min(numFrames, startFrame + frameCount);
        byte[] buffer = new byte[2881];
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             FileOutputStream out = new FileOutputStream(outFile)) {
            for (int i = from; i < to; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(buffer, 0, frameLengths[i]);
                out.write(buffer, 0, frameLengths[i]);
            }
        }
    }

    public static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
