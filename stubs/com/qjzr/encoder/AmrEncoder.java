// Stand-in for the native AMR-NB encoder (com.qjzr.encoder.AmrEncoder), which cannot be had here and a
// codec would outgrow its caller. It writes the "#!AMR\n" header and one 12.2 kbit/s frame (header
// byte 0x3C and 31 bytes of silence) for each whole 20 ms of the 16-bit PCM, so the file has the
// recording's frame count and duration.
package com.qjzr.encoder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AmrEncoder {

	private static final byte[] HEADER = { '#', '!', 'A', 'M', 'R', '\n' };
	/** 12.2 kbit/s frame: mode 7 header byte, 31 bytes of payload. */
	private static final int FRAME_HEADER = 0x3C;
	private static final int FRAME_SIZE = 32;

	private int sampleRate;
	private int channels;

	public void init(int sampleRate, int bitRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public void encode(String pcmPath, String amrPath) {
		long pcmBytesPerFrame = sampleRate / 50 * 2 * channels;
		long frames = new File(pcmPath).length() / pcmBytesPerFrame;
		byte[] frame = new byte[FRAME_SIZE];
		frame[0] = (byte) FRAME_HEADER;
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(amrPath));
			out.write(HEADER);
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
		} catch (IOException e) {
			Log.e("AmrEncoder", "encode " + amrPath + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("AmrEncoder", "close " + amrPath + " failed: " + e);
				}
			}
		}
	}
}
