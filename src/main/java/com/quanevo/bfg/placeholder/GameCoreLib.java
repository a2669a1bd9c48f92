/*
 * Loads the game's native libraries once, when the class is first used, and declares the JNI entry
 * points that forward messages, surface, input and render calls to native code. It also shows and
 * hides the text input by posting tasks to the activity's command handler.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

public class GameCoreLib {

    static {
        try
        {
            // The media libraries load before gamecore. If one load fails, the error is logged and
            // the libraries after it in the list are not loaded.
            System.loadLibrary("bass");
            System.loadLibrary("avformat");
            System.loadLibrary("avcodec");
            System.loadLibrary("avutil");
            System.loadLibrary("swscale");
            System.loadLibrary("gamecore");
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e("JNI", "ERROR: loadLibrary: " + e.getMessage());
        }

        Log.d("TEST_LOG", "gamecore load");
    }

    /**
     * Switches to the UI thread before posting, while hideTextInput posts straight to the handler.
     * Both need GameActivity.onCreate to have run first.
     */
    public static void showTextInput(String text){
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.getGameActivity().commandHandler.post(new InputUtils.ShowTextInputTask(text));
            }
        });
    }

    public static void hideTextInput(){
        GameActivity.getGameActivity().commandHandler.post(new InputUtils.HideTextInputTask());
    }

    /**
     * The numbered variants take zero, one or two string parameters along with the message code.
     */
    static public native void onMessage( int msg );
    static public native void onMessage1( int msg, String param1 );
    static public native void onMessage2( int msg, String param1, String param2 );
    static public native void onSurfaceCreated();
    static public native void onSurfaceChanged( int width, int height );
    static public native void onInputEvent(int x, int y, int snType, int snButton, int snKey, int snAction, int snPressed);
    static public native void onInputEventForce( int keycode, int action );
    static public native void onInputMultitouchEvent(int snButton, int pointerCount, int pointerId, int x, int y, int pressure, int pointerSize, int captureId);
    static public native void render();
    static public native void init(String path, String lang, int width, int height);
}
