/*
 * Wraps TextToSpeech with a ready flag. init creates the engine, and the listener selects US
 * English and sets ready on success. speak plays text only once ready, and each call flushes
 * anything still queued.
 */
package app.hybrid.com;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TextToSpeechHelper {

    private TextToSpeech tts;
    private boolean ready;

    public TextToSpeechHelper() {
        ready = false;
        tts = null;
    }


    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {


        @Override
        public void onInit(int status) {

            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(Locale.US);
                // ready becomes true even when the language data is missing or unsupported; that
                // case is only logged.
                ready = true;

                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("error", "This Language is not supported");
                }

            } else
                Log.e("error", "Initialization Failed!");


        }
    };


    /**
     * Requires init to have created tts, which is null before that.
     */
    public void shutdown() {
        tts.shutdown();
    }

    public void init(Context context) {
        try {
            // If construction throws, tts stays null and ready stays false, so speak only logs an
            // error.
            tts = new TextToSpeech(context, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("deprecation")
    public void speak(String text) {
        if (ready)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        else
            Log.e("error", "TTS Not Initialized");
    }

}
