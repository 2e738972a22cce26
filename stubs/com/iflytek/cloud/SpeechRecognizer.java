// Stand-in for the iFlytek speech SDK's recognizer (com.iflytek.cloud.SpeechRecognizer): the microphone
// part is real, the speech cloud cannot be had here. While listening it records 16-bit mono PCM with
// AudioRecord at "sample_rate" into "asr_audio_path" and reports the volume; stopListening ends with
// one final result that has no words; cancel ends with none. Listener calls run on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class SpeechRecognizer {

	private static final String TAG = "SpeechRecognizer";
	/** The recorder could not be opened. */
	private static final int ERROR_AUDIO_RECORD = 20006;
	/** The final result: nothing can recognise speech here, so its word list is empty. */
	private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private RecognizerListener listener;
	private Thread recordThread;
	private volatile boolean listening;
	private volatile boolean cancelled;
	/** elapsedRealtime when stopListening was called; recording ends at that instant. */
	private volatile long stopTime;

	/**
	 * The context is ignored and onInit is always answered 0 on the main looper, while the iFlytek
	 * SDK reports a nonzero code there when initialisation fails.
	 */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				initListener.onInit(0);
			}
		});
		return recognizer;
	}

	/**
	 * Any key is stored and true is always returned. Only sample_rate and asr_audio_path are read
	 * here, so the settings the iFlytek recognizer acts on, such as language and speech timeouts,
	 * have no effect.
	 */
	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public boolean isListening() {
		return listening;
	}

	/** Opens the microphone and starts recording; 0, or ERROR_AUDIO_RECORD when the microphone cannot be opened. */
	public int startListening(RecognizerListener recognizerListener) {
		if (listening) {
			cancel();
		}
		listener = recognizerListener;
		final RecognizerListener current = recognizerListener;
		final int sampleRate = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000");
		final String path = params.get("asr_audio_path");
		// Read 100 ms at a time.
		final int chunk = sampleRate / 10 * 2;
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), chunk * 2);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			post(new Runnable() {
				@Override
				public void run() {
					current.onError(new SpeechError(ERROR_AUDIO_RECORD));
				}
			});
			return ERROR_AUDIO_RECORD;
		}
		audioRecord.startRecording();
		listening = true;
		cancelled = false;
		post(new Runnable() {
			@Override
			public void run() {
				current.onBeginOfSpeech();
			}
		});
		recordThread = new Thread("SpeechRecognizer-record") {
			@Override
			public void run() {
				record(audioRecord, current, sampleRate, chunk, path);
			}
		};
		recordThread.start();
		return 0;
	}

	/**
	 * Runs on the recording thread. The microphone gives sampleRate samples a second; the loop
	 * keeps to that clock (elapsedRealtime) as well, so it never writes more than the time
	 * recorded even where read() does not block. After stop it drains up to the stop time.
	 */
	private void record(AudioRecord audioRecord, final RecognizerListener current, int sampleRate, int chunk, String path) {
		long start = SystemClock.elapsedRealtime();
		long written = 0;
		byte[] buffer = new byte[chunk];
		OutputStream out = null;
		try {
			if (path != null) {
				File file = new File(path);
				file.getParentFile().mkdirs();
				out = new BufferedOutputStream(new FileOutputStream(file));
			}
			while (!cancelled) {
				long now = listening ? SystemClock.elapsedRealtime() : stopTime;
				long due = (now - start) * sampleRate / 1000 * 2;
				if (written >= due) {
					if (!listening) {
						break;
					}
					Thread.sleep(10);
					continue;
				}
				int n = audioRecord.read(buffer, 0, (int) Math.min(chunk, due - written));
				if (n <= 0) {
					if (!listening) {
						break;
					}
					Thread.sleep(10);
					continue;
				}
				if (out != null) {
					out.write(buffer, 0, n);
				}
				written += n;
				final byte[] data = new byte[n];
				System.arraycopy(buffer, 0, data, 0, n);
				final int volume = volumeOf(data);
				post(new Runnable() {
					@Override
					public void run() {
						current.onVolumeChanged(volume, data);
					}
				});
			}
		} catch (IOException e) {
			Log.e(TAG, "write " + path + " failed: " + e);
		} catch (InterruptedException e) {
			Log.e(TAG, "recording interrupted");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close " + path + " failed: " + e);
				}
			}
			audioRecord.stop();
			audioRecord.release();
		}
		Log.d(TAG, "recorded " + written + " bytes into " + path);
	}

	/** 0..30 from the loudness of the 16-bit little-endian samples (about 3 dB a step). */
	private static int volumeOf(byte[] data) {
		int samples = data.length / 2;
		if (samples == 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			short s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			sum += (double) s * s;
		}
		double rms = Math.sqrt(sum / samples);
		return rms < 1 ? 0 : Math.min(30, (int) (20 * Math.log10(rms) / 3));
	}

	/** Ends the recording, then answers onEndOfSpeech and one final result with no words. */
	public void stopListening() {
		if (!listening) {
			return;
		}
		stopTime = SystemClock.elapsedRealtime();
		finishRecording();
		final RecognizerListener current = listener;
		post(new Runnable() {
			@Override
			public void run() {
				current.onEndOfSpeech();
				current.onResult(new RecognizerResult(EMPTY_RESULT), true);
			}
		});
	}

	/** Ends the recording with no result. */
	public void cancel() {
		if (!listening) {
			return;
		}
		cancelled = true;
		finishRecording();
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private void finishRecording() {
		listening = false;
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			Log.e(TAG, "join interrupted");
		}
		recordThread = null;
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
