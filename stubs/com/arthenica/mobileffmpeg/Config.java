// Stand-in for the FFmpeg Android library's entry point: hands each command on to the system's
// ffmpeg (/usr/bin/ffmpeg) and reports its output time.
package com.arthenica.mobileffmpeg;

import c.c.a.d_2;
import c.c.a.e_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {
    /**
     * Statistics callback, called on each progress report of the running command.
     */
    public static e_2 b;
    private static volatile Process process;

    /**
     * Runs the command and returns ffmpeg's exit code. It never asks for input and overwrites
     * the output; progress comes as "-progress pipe:1" lines, whose out_time_us is in microseconds.
     */
    public static int nativeFFmpegExecute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-nostdin",
                "-hide_banner", "-loglevel", "error", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        Process p;
        try {
            p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        process = p;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=") && b != null) {
                    try {
                        b.a(new d_2((int) (Long.parseLong(line.substring(12)) / 1000)));
                    } catch (NumberFormatException e) {
                        // "N/A" before the first frame is out.
                    }
                }
            }
        } catch (IOException e) {
            // The output closes when the command is cancelled.
        }
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            p.destroy();
            return 1;
        } finally {
            process = null;
        }
    }

    /**
     * Stops the command that is running, if any.
     */
    public static void nativeFFmpegCancel() {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
