/*
 * Connects iFlytek speech dictation to Unity. initVoice stores the Unity target object and method,
 * creates the SDK utility and the recognizer, and sets its parameters. startTalk then begins a
 * listening session. The recognizer callbacks collect text in the static voiceResult, and the init
 * outcome, speech start, final result and errors reach Unity through sendMessage as a JSON string.
 * All state is static, so initVoice must run before startTalk or sendMessage, and the room and
 * microphone methods only log or do nothing.
 */
package com.sellario.vr.voice;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class VoiceTool {
	public static SpeechRecognizer mIat;
	public static String objName;
	public static String funcName;
	public static int ret;

	/**
	 * Shared buffer for dictated text: onResult appends to it and startTalk resets it.
	 */
	public static String voiceResult = "";

	public static String mEngineType = "cloud";

	public static InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code == ErrorCode.SUCCESS) {
				// 初始化SDK成功
				Log.e("Voice", "login success");
				// Reaches Unity as {"funcName":"OnInitFly","message":"OK"} through sendMessage.
				sendMessage("OnInitFly", "OK");
			} else {
				// 初始化SDK错误
				Log.e("Voice", "login error");
				sendMessage("OnInitFly", "ERROR");
			}
		}
	};

	/**
	 * 构造函数
	 */
	public VoiceTool() {
		Log.e("Voice", "VoiceTool 初始化成功");
	}

	/**
	 * 初始化语音
	 */
	public static void initVoice(String obj, String func) {
		objName = obj;
		funcName = func;
		// createUtility runs before createRecognizer, and the recognizer reports its init status
		// later through mInitListener.
		SpeechUtility.createUtility(UnityPlayer.currentActivity, SpeechConstant.APPID + "=" + "YOUR_IFLYTEK_APP_ID");
		mIat = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity, mInitListener);
		// Passing null for PARAMS clears earlier settings before the rest are applied, and every
		// value is given as a string.
		mIat.setParameter(SpeechConstant.PARAMS, null);
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		mIat.setParameter(SpeechConstant.VAD_BOS, "3000");
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		mIat.setParameter(SpeechConstant.ASR_PTT, "0");

	}

	/**
	 * 开始听写
	 */
	public static void startTalk() {
		Log.e("Voice", "startTalk success");
		// Needs initVoice to have run, otherwise mIat is null; a nonzero return is the SDK error
		// code.
		ret = mIat.startListening(recognizerListener);
		if (ret != 0) {
			Log.e("TAG", "听写失败,错误码：" + ret);
		} else {
			Log.e("TAG", "听写成功");
		}
		// Reset so that the concatenation in onResult starts from empty for this session.
		if (voiceResult != null || voiceResult != "") {
			voiceResult = "";
		}
	}

	/**
	 * 加入房间，目前只打印参数
	 */
	public static void joinRoom(String channelName, int userName) {
		Log.e("TAG", "channelName == " + channelName);
		Log.e("TAG", "userName == " + userName);
	}

	/**
	 * 退出房间（空实现）
	 */
	public static void quitRoom() {

	}

	/**
	 * 控制自己麦克风开关（空实现）
	 */
	public static void controlSelfVoice(boolean isOpen) {

	}

	/**
	 * 控制他人麦克风开关（空实现）
	 */
	public static void controlOtherVoice(boolean isOpen) {

	}

	/**
	 * 控制扬声器开关（空实现）
	 */
	public static void setEnableSpeakerphone(boolean isEnable) {

	}

	public static RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Partial results are concatenated and only the last chunk triggers sending; if the
			// parsed pieces are "Hello" and then "world" with isLast, Unity receives "Helloworld".
			voiceResult += JsonParser.parseIatResult(results.getResultString());
			if (isLast) {
				Log.e("Voice", "voiceResult = " + voiceResult);
				sendMessage("OnVoiceResult", voiceResult);
			}
		}

		@Override
		public void onError(SpeechError error) {
			Log.e("Voice", "发生错误 = " + error.getErrorDescription() + " " + error.getErrorCode());
			// The numeric code is sent as a string, under the event name as spelled here.
			sendMessage("OnVioceError", error.getErrorCode() + "");
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Log.e("Voice", "结束录音");
		}

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Log.e("Voice", "开始录音");
			sendMessage("OnStartTalking", "开始录音");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	// 返回数据给Unity
	public static void sendMessage(String eventName, String message) {

		// funcName is the Unity method stored by initVoice, so this throws NullPointerException if
		// initVoice has not run.
		if (funcName.equals("OnVoiceResult")) {
			// 返回数据处理
			Log.e("Voice", "send: " + voiceResult);
		}
		// quote escapes both strings, so text with quotes or newlines still forms valid JSON; the
		// event name travels inside the payload because the Unity method stays fixed.
		UnityPlayer.UnitySendMessage(objName, funcName, "{\"funcName\":" + JSONObject.quote(eventName) + "," + "\"message\":"
				+ JSONObject.quote(message) + "}");
	}
}
