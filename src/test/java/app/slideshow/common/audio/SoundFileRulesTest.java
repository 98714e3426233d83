package app.slideshow.common.audio;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Frame parsing and copying of the two test tracks (checked with ffprobe: 79 and 193 frames). */
public class SoundFileRulesTest {
    static final File SHORT = new File("src/test/resources/devmusic/short.mp3");
    static final File LONG = new File("src/test/resources/devmusic/long.mp3");

    @Test
    public void framesRatesAndDurationsOfBothMpegVersions() throws Exception {
        // MPEG 2, 22050 Hz, behind an ID3v2 tag (80 bytes + 10) and a 182-byte "Info" frame.
        SoundFile s = SoundFile.create(SHORT, null);
        assertEquals(22050, s.sampleRate);
        assertEquals(576, s.samplesPerFrame);
        assertEquals(79, s.numFrames);
        assertEquals(272, s.frameToByteOffset(0));
        assertEquals(SHORT.length(), s.frameToByteOffset(79));
        assertEquals(-1, s.frameToByteOffset(80));
        assertEquals(2.0637, s.numFrames * (double) s.samplesPerFrame / s.sampleRate, 0.0001);
        // MPEG 1, 44100 Hz, no tag and no "Info" frame.
        SoundFile l = SoundFile.create(LONG, null);
        assertEquals(44100, l.sampleRate);
        assertEquals(1152, l.samplesPerFrame);
        assertEquals(193, l.numFrames);
        assertEquals(0, l.frameToByteOffset(0));
        assertEquals(LONG.length(), l.frameToByteOffset(193));
        assertEquals(5.0416, l.numFrames * (double) l.samplesPerFrame / l.sampleRate, 0.0001);
    }

    @Test
    public void gainsFollowTheLoudness() throws Exception {
        // 0.03 of full scale (-30 dB) for 2.5 s, then full scale: global_gain steps are 1.5 dB.
        SoundFile l = SoundFile.create(LONG, null);
        double quiet = 0, loud = 0;
        for (int i = 10; i < 90; i++) {
            quiet += l.frameGains[i] / 80.0;
            loud += l.frameGains[i + 100] / 80.0;
        }
        assertEquals(20, loud - quiet, 3);
    }

    @Test
    public void progressRunsToTheEndAndFalseStopsTheReading() throws Exception {
        ArrayList<Double> seen = new ArrayList<>();
        SoundFile.create(SHORT, f -> seen.add(f));
        assertEquals(1.0, seen.get(seen.size() - 1), 0);
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.get(i) > seen.get(i - 1));
        }
        seen.clear();
        assertNull(SoundFile.create(SHORT, f -> !seen.add(f)));
        assertEquals(1, seen.size());
    }

    @Test
    public void writeCopiesExactlyTheChosenWholeFrames() throws Exception {
        SoundFile l = SoundFile.create(LONG, null);
        File out = File.createTempFile("cut", ".mp3");
        l.writeFile(out, 40, 25);
        byte[] source = Files.readAllBytes(LONG.toPath());
        assertArrayEquals(Arrays.copyOfRange(source, l.frameToByteOffset(40), l.frameToByteOffset(65)), Files.readAllBytes(out.toPath()));
        SoundFile cut = SoundFile.create(out, null);
        assertEquals(25, cut.numFrames);
        assertArrayEquals(Arrays.copyOfRange(l.frameGains, 40, 65), Arrays.copyOf(cut.frameGains, 25));
        // A range past the end stops at the last frame.
        l.writeFile(out, 180, 50);
        assertEquals(l.frameToByteOffset(193) - l.frameToByteOffset(180), out.length());
    }

    @Test(expected = IOException.class)
    public void aFileWithoutFramesIsAnError() throws Exception {
        File text = File.createTempFile("notes", ".mp3");
        Files.write(text.toPath(), "ID3 but not really an mp3 file at all".getBytes());
        SoundFile.create(text, null);
    }
}
