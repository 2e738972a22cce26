/*
 * Records speech through the iFlytek recognizer and forwards the recognized text, volume and
 * errors to the Unity object LayerUIMain. It also turns the recorded audio into an AMR file and
 * sends that file's name and duration to Unity. onCreate must run first: it creates the
 * recognizer, resolves the voice directory and PCM path, and sets up the AMR encoder and media
 * player. StartToRecordVoice applies setParam, which makes the recognizer save raw audio at
 * pcmpath, then starts listening. The listener's final result picks the next file name, and on a
 * background thread doFile encodes the PCM into AMR, measures its frame-based duration and reports
 * both; playMusic later plays such a file from the voice directory.
 */
package com.jaltania.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.qjzr.encoder.AmrEncoder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceTool {

	final int EVENT_PLAY_OVER = 0x100;

	private static String TAG = "FNSDKVoice";
	/**
	 * Name of the SharedPreferences file from which setParam reads language, endpoint and
	 * punctuation settings.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	private MediaPlayer mMediaPlayer;

	/**
	 * Set in onCreate from the external files directory; stays empty if that directory is
	 * unavailable.
	 */
	String pcmpath = "";
	String voiceDir = "";
	String amrpath = "";
	/**
	 * Bare file name of the latest recording, written in onResult and read by doFile when it
	 * builds the EndTalk message, so doFile reports whatever the field holds when it formats.
	 */
	String sendToUnityPath = "";
	/**
	 * Counter for recording names, reset to 0 in onCreate.
	 */
	int auto_increase_id = 1;

	// 听写监听,把识别结果、音量和状态转发给Unity
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			Log.i(TAG, "onBeginOfSpeech_1");
			UnityPlayer.UnitySendMessage("LayerUIMain", "StartTalk", "");
			Log.i(TAG, "onBeginOfSpeech_2");
		}

		@Override
		public void onError(SpeechError error) {
			Log.i(TAG, "onError_1" + error.getErrorCode());
			UnityPlayer.UnitySendMessage("LayerUIMain", "TalkError", "" + error.getErrorCode());
			Log.i(TAG, "onError_2" + error.getErrorCode());
		}

		@Override
		public void onEndOfSpeech() {
			Log.i(TAG, "onEndOfSpeech");
		}

		// 解析听写结果json,拼接每个词的第一个候选
		public String parseIatResult(String json) {
			// Keeps only the first candidate of each word, so
			// {"ws":[{"cw":[{"w":"hi"}]},{"cw":[{"w":" there"}]}]} yields "hi there"; on malformed
			// input it returns whatever was appended before the exception, possibly an empty
			// string.
			StringBuffer result = new StringBuffer();
			try {
				JSONTokener tokener = new JSONTokener(json);
				JSONArray words = new JSONObject(tokener).getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
					result.append(candidates.getJSONObject(0).getString("w"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result.toString();
		}

		public String nextVoiceFileName() {
			// Increments before formatting, so after onCreate resets the counter to 0 the first
			// name is audio_1_.mp3, then audio_2_.mp3.
			auto_increase_id++;
			return String.format("audio_%d_.mp3", auto_increase_id);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every result, partial or final, is forwarded as VoiceMessage; only the last one
			// triggers file naming and AMR conversion.
			if (results != null) {
				String text = parseIatResult(results.getResultString());
				UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceMessage", text);
				if (isLast) {
					sendToUnityPath = nextVoiceFileName();
					Log.e(TAG, "onResult isLast:" + isLast + ";unityPath:" + sendToUnityPath);
					// Full target path in the voice directory; the conversion runs on a new thread
					// so the 300 ms wait and encoding in pcm2amr do not block this callback.
					amrpath = voiceDir + "/" + sendToUnityPath;
					// 在子线程中转换为amr并通知Unity
					Thread convertThread = new Thread() {
						@Override
						public void run() {
							doFile(amrpath);
						}
					};
					convertThread.start();
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.i(TAG, "Volume_1" + volume);
			UnityPlayer.UnitySendMessage("LayerUIMain", "VoiceVolume", "" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	int ret = 0;
	AmrEncoder amrEncoder;
	Activity mActivity;

	Handler mHandler;

	@SuppressLint("ShowToast")
	public boolean onCreate(Activity activity) {
		mActivity = activity;
		auto_increase_id = 0;
		try {
			SpeechUtility.createUtility(mActivity, "appid=YOUR_IFLYTEK_APPID");
		} catch (Exception e) {
			Log.e(TAG, "Init Speech Exception");
		}

		Log.e(TAG, "Init SpeechRecognizer");
		// mInitListener only logs the init code, so a failed init does not change this method's
		// return value.
		mIat = SpeechRecognizer.createRecognizer(mActivity, mInitListener);
		if (mIat != null) {
			Log.i(TAG, "Create IatSuccess");
		}

		Log.e(TAG, "Init mSharedPreferences");
		mSharedPreferences = mActivity.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	
		// Returns false when no external files directory exists; amrEncoder and the media player
		// then stay unset, so conversion and playback need a true return first.
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			Log.e(TAG, "\u95c2\u5099\u7901\u93bc\ue0a6\u5d2f\u9417\u581f\u53cf\u95bb\u3220\u705a\u934f\u6ec8\u67db\u9850\uff46\u7903\u95b8\u3086\u68bb\u951f\u754c\u61d3\u701a\ue15e\ue7ff\u59af\u714e\u7de4\u95b9\u7a3f\u6d77\u7ee0\u9e43\u67df\u93b9\u612d\u73ea\u95b8\u71ba\u5064\u93cc\u6da2\u59b8\u9514\u70ac\u566d\u940e\u57ab\u6f98\u701a\u677f\ue1e3\u6d60\u5b35\u6547\u95bb\u612d\u5f43\u889a\u95c2\u4f7d\ue1e7\u701b\u2543\u7c99\u93ba\u6941\u666a\u95c2\u4f7a\ue7c8\u9851\u546f\u7c94\u936b\u66de\u7bb2\u95b8\u66e8\u57bc\u93c1\u5d86\u6168\u59af\u5938\u542b\u95bb\u6db3\u62f7");
		} else {
			voiceDir = dir.getAbsolutePath() + File.separator + "UnityVoice";
			pcmpath = voiceDir + File.separator + "wavaudio.pcm";
			Log.i(TAG, "pcm " + pcmpath);
			Log.i(TAG, "wav " + voiceDir);

			amrEncoder = new AmrEncoder();
			// The first argument, 8000, equals the sample rate setParam requests, and the PCM the
			// recognizer saves is the encoder's input.
			amrEncoder.init(8000, 12200, 1);
			
			initMediaplayer();
			return true;
		}

		return false;
	}

	private void initMediaplayer() {
		// Releases any previous player before replacing it, so calling onCreate again does not
		// leave an old player allocated.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}

	// 开始录音
	public void StartToRecordVoice() {

		Log.i(TAG, "StartToRecordVoice");
		// Does nothing if the recognizer was not created; a running session is stopped first so
		// the parameters from setParam apply to a fresh one.
		if (mIat != null) {
			if (mIat.isListening()) {
				mIat.stopListening();
			}

			setParam();
			int ret = mIat.startListening(recognizerListener);
			if (ret != 0) {
				Log.i(TAG, "StartRecordFailed " + ret);
			} else {
				Log.i(TAG, "StartRecordSuccess");
			}
		}
	}

	// 结束录音,结果在isLast回调中转换为amr格式并发送给Unity
	public void stopTalk() throws IOException {
		// Requires onCreate to have created mIat; cancelTalk and onDestroy rely on the same
		// precondition.
		if (mIat.isListening()) {
			Log.i(TAG, "stopTalk");
			mIat.stopListening();
		}
	}

	// 取消录音
	public void cancelTalk() {
		if (mIat.isListening()) {
			Log.i(TAG, "cancelTalk");
			mIat.cancel();
		}
	}

	// 将PCM格式转为Amr格式
	public void SaveToAmr(String amrformatpath) {
		Log.i(TAG, "SaveToAmr : " + amrformatpath);
		pcm2amr(amrformatpath);
	}

	/**
	 * Encodes the PCM to format_path, counts its frames for the duration in milliseconds and sends
	 * EndTalk as the bare name plus duration, e.g. audio_1_.mp3[duration=20]; any exception is
	 * only logged and then no EndTalk is sent.
	 */
	public void doFile(String format_path) {

		try {
			SaveToAmr(format_path);
			File file = new File(format_path);
			long duration = getAmrDuration(file);

			String sendMsg = String.format("%s[duration=%d]", sendToUnityPath, duration);
			UnityPlayer.UnitySendMessage("LayerUIMain", "EndTalk", sendMsg);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Lame", "doFile\u93b6\u30e9\u654a\u951b\ufffd" + e.getMessage());
		}
	}

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.i(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {

				Log.i(TAG, "InitListener" + code);
			}
		}
	};

	@SuppressLint("SdCardPath")
	public void setParam() {
		// The default "mandarin" ends up as the accent; only the exact value en_us switches to
		// English, where no accent is set.
		String language = mSharedPreferences.getString("iat_language_preference", "mandarin");  
		if (language.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", language);
		}
		// The PCM saved at asr_audio_path below is the AMR encoder's input, so this rate has to
		// stay equal to the 8000 passed to amrEncoder.init.
		mIat.setParameter("sample_rate", "8000");// 采样率固定为8000赫兹
		mIat.setParameter("speech_timeout", "40000");
		// 设置语音前端点
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// vad_eos 多长时间不说话就自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1500"));

		// 设置标点符号
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", pcmpath);
	}

	// 清楚一些东西
	public void onDestroy() {
		// The session is cancelled before the recognizer is destroyed.
		mIat.cancel();
		mIat.destroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private long getAmrDuration(File file) {
		// Starts at -1, which is returned unchanged if the file cannot be opened or is shorter
		// than the 6-byte AMR header.
		long duration = -1;
		// Payload bytes per frame, indexed by the 4-bit mode in each frame header; modes 9 to 15
		// map to 0, so such frames advance by the header byte alone.
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Mode is bits 3 to 6 of the header byte; mode 7, the 12.2 kbit/s mode, has 31
				// payload bytes, so one such frame moves pos forward by 32.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}

			// 帧数*20
			duration += frameCount * 20;
			randomAccessFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return duration;
	}

	public void pcm2amr(String amrname) {
		try {
			// Waits 300 ms, then encodes the PCM the recognizer saved at pcmpath into amrname; an
			// interrupt only shortens the wait.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		amrEncoder.encode(pcmpath, amrname);
	}

	public void playMusic(String str) {
		// No separator is inserted, so str must begin with one, e.g. "/audio_1_.mp3".
		String path = voiceDir + str;
		Log.i(TAG, "playMusic" + path);
		// A missing file only sends PlayVoiceError; playback is still attempted afterwards.
		FileIsExists(path);// 判定是否有这样的文件
		try {
			// reset() returns the player to idle so a new data source can be set after an earlier
			// playback.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setVolume(1.0f, 1.0f);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
			// PlayVoice is sent to Unity only after prepare and start return without an
			// IOException.
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
			// 通知Unity开始播放
			UnityPlayer.UnitySendMessage("LayerUIMain", "PlayVoice", path);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void FileIsExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			UnityPlayer.UnitySendMessage("LayerUIMain", "PlayVoiceError", "1");
		}
	}

}
