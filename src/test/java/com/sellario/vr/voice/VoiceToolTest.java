/*
 * Feeds VoiceTool's recognizer listener and startTalk, then checks the JSON message delivered to
 * UnityPlayer.sentMessages under the object and method names given to initVoice. setUp gives
 * UnityPlayer a current activity and then clears the recorded messages.
 */
package com.sellario.vr.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.iflytek.cloud.RecognizerResult;
import com.sellario.Waiting;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceToolTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceTool.initVoice("Voice", "OnVoice");
        // Cleared after initVoice, so only messages caused by the test itself are seen.
        UnityPlayer.sentMessages.clear();
    }

    private static String[] last() {
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void aRecognizedTextReachesThePlayer() {
        // Cleared so the result holds only this recognition's words.
        VoiceTool.voiceResult = "";
        // The first "w" of each "ws" entry is joined: "你" + "好" gives "你好", and the second
        // candidate "号" is ignored.
        VoiceTool.recognizerListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"你\"}]},{\"cw\":[{\"w\":\"好\"},{\"w\":\"号\"}]}]}"), true);
        assertArrayEquals(new String[]{"Voice", "OnVoice", "{\"funcName\":\"OnVoiceResult\",\"message\":\"你好\"}"}, last());
    }

    @Test
    public void noAudioReachesThePlayerAsAnError() throws Exception {
        VoiceTool.startTalk();
        // The error arrives asynchronously, so the test polls for the OnVioceError function name
        // as it stands.
        Waiting.until(() -> !UnityPlayer.sentMessages.isEmpty() && last()[2].contains("OnVioceError"));
        assertEquals("{\"funcName\":\"OnVioceError\",\"message\":\"10118\"}", last()[2]);
    }
}
