/*
 * A GLSurfaceView that is its own OpenGL ES 2 renderer. The two readiness flags are set from
 * outside and the surface size comes from onSurfaceChanged; onDrawFrame checks them every frame
 * until it can call initEngine once. Touch and key input are copied out of their events and queued
 * onto the GL thread with queueEvent, so GameCoreLib is only called there. The message processor
 * must be set before the engine initialises, since every frame after that drains it.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the engine. The renderer initialises it once the permission and the resources (OBB) are
 * ready and the surface has a size; from then on each frame delivers the queued messages and
 * renders. Input is handed to the engine on the GL thread.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private GameNativeMsgProcessor m_GameNativeMsgProcessor;
    // Set on the main thread, read on the GL thread.
    private volatile boolean m_bPermissionReady = false;
    private volatile boolean m_bObbReady = false;
    /**
     * Read and written only on the GL thread, so it needs no volatile; once true it stays true.
     */
    private boolean m_bEngineInited = false;
    /**
     * Both stay zero until onSurfaceChanged runs, and onDrawFrame waits for both to be non-zero.
     */
    private int m_Width = 0;
    private int m_Height = 0;

    public GameView(Context context) {
        super(context);
        // Must come before setRenderer, which starts the GL thread with an ES 2 context.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void SetGameNativeMsgProcessor(GameNativeMsgProcessor processor) {
        m_GameNativeMsgProcessor = processor;
    }

    public void onViewPermissionReady() {
        m_bPermissionReady = true;
    }

    public void onObbResourceReady() {
        m_bObbReady = true;
    }

    /** Puts the full-screen flags back when the window gets focus again. */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GameCoreLib.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        m_Width = width;
        m_Height = height;
        // The size is stored even before the engine exists, so initEngine can pass it; later size
        // changes reach the engine only through this call.
        GameCoreLib.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!m_bEngineInited) {
            // Until all four hold, the frame draws nothing and queued messages wait. For example,
            // a 1080x1920 surface with the OBB not yet ready keeps returning here.
            if (!m_bPermissionReady || !m_bObbReady || m_Width == 0 || m_Height == 0)
                return;
            initEngine();
        }
        // Messages pushed before initialisation are delivered on the first initialised frame,
        // before it renders.
        m_GameNativeMsgProcessor.processMessages();
        GameCoreLib.render();
    }

    private void initEngine() {
        GameActivity activity = GameActivity.getGameActivity();
        // The language is the default locale's code, such as en, and the path is the OBB file or
        // the APK, as ObbProvider decides.
        GameCoreLib.init(ObbProvider.getResourcePath(activity), Locale.getDefault().getLanguage(), m_Width, m_Height);
        m_bEngineInited = true;

        //part 2 of send fail app event
        SharedPreferences.Editor e = GameActivity.m_SharedPreferences.edit();
        // Reset to 0 only after init has returned; apply writes it without blocking the GL thread.
        e.putInt(GameActivity.m_StartFailed, 0);
        e.apply();

        activity.tryToRestoreUnlockStatus();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // When a second finger goes down, the masked action is ACTION_POINTER_DOWN and the index
        // is 1, so pointer 1 gets that action and pointer 0 a move.
        final int actionIndex = event.getActionIndex();
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            // Only the pointer that went down or up takes the action; the others report a move.
            final int pointerAction = (i == actionIndex) ? action : MotionEvent.ACTION_MOVE;
            final int id = event.getPointerId(i);
            final int x = (int) event.getX(i);
            final int y = (int) event.getY(i);
            // Pressure and size reach the engine in thousandths: a pressure of 0.42 becomes 420.
            final int pressure = (int) (event.getPressure(i) * 1000);
            final int size = (int) (event.getSize(i) * 1000);
            // Every value is copied into finals first, because the event may be recycled before
            // the GL thread runs this. Each pointer becomes its own engine event, with the pointer
            // count repeated.
            queueEvent(() -> GameCoreLib.onInputMultitouchEvent(pointerAction, count, id, x, y, pressure, size, 0));
        }
        // Every touch is consumed, so none reaches the views behind the game.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the engine takes is consumed; a system key goes on to the default handling.
        return sendKey(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return sendKey(event) || super.onKeyUp(keyCode, event);
    }

    /** System keys (back, menu, volume) stay with the activity and the system. */
    private boolean sendKey(KeyEvent event) {
        if (event.isSystem())
            return false;
        // The event may be recycled once dispatched, so its values are taken now.
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        queueEvent(() -> GameCoreLib.onInputEventForce(keyCode, action));
        return true;
    }
}
