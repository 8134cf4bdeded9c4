/*
 * Scans /proc/cpuinfo line by line and answers true on the first line that mentions intel or amd,
 * ignoring case. A read failure or no match gives false.
 */
package com.elmelix.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Tells an emulator by its CPU: /proc/cpuinfo of an x86 emulator names intel or amd.
 */
public class SimulatorCheck {

    public static boolean isCpuEmulator() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    String lower = line.toLowerCase();
                    if (lower.contains("intel") || lower.contains("amd")) {
                        return true;
                    }
                }
            } finally {
                // The finally closes the reader both on the early return and on a read error.
                br.close();
            }
        } catch (Exception e) {
            // An unreadable file is logged and treated as not an emulator.
            e.printStackTrace();
        }
        return false;
    }
}
