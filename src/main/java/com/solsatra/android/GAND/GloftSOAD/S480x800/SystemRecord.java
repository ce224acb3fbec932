package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Five settings persisted as single bytes under one record name.
 */
public final class SystemRecord {

	public static void load() { // reads the stored settings; on failure stores the current values
		ByteArrayInputStream src = ResourceStore.openStream("SONIC_SYSTEM_RECORD");
		try {
			DataInputStream in = new DataInputStream(src);
			// Read order must match the write order in save.
			level = in.readByte();
			musicFlag = in.readByte();
			vibrateFlag = in.readByte();
			effectsOn = in.readByte();
			language = in.readByte();
		} catch (Exception ex) {
			// Any failure, such as a short record, keeps the fields read so far and the defaults
			// for the rest, then writes them all back.
			save();
		} finally {
			if (src != null) {
				try {
					src.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	public static void save() {
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(chunk);
		try {
			out.writeByte(level);
			out.writeByte(musicFlag);
			out.writeByte(vibrateFlag);
			// write and writeByte both store only the low 8 bits, and readByte sign-extends. For
			// example, an effectsOn of 200 loads back as -56.
			out.write(effectsOn);
			out.write(language);
			// Failures are dropped, so the in-memory values stay as they are.
			ResourceStore.save("SONIC_SYSTEM_RECORD", chunk);
		} catch (Exception ex) {
		} finally {
			try {
				out.close();
			} catch (IOException ioe) {
			}
		}
	}

	public static boolean isMusicOff() {
		// Any nonzero value counts as on.
		return musicFlag == 0;
	}

	public static boolean isVibrateOff() {
		return vibrateFlag == 0;
	}

	/**
	 * The time limit (the 9:59.999 time-over and the blinking timer) is the stored flag that no
	 * other code reads, vibrateFlag; it is off by default.
	 */
	public static boolean isTimeLimited() {
		return vibrateFlag != 0;
	}

	/**
	 * These defaults apply when no readable record exists, and load then stores them.
	 */
	public static int effectsOn = 1;
	public static int level = 10;
	public static int musicFlag = 1;
	public static int vibrateFlag = 0;
	public static int language = 0;
	public static AnimationSet hudSet;

}
