package com.briverio.game;

import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The GL view of the game screen. Touches and keys are queued on mRenderer, which hands them to
 * the engine on the GL thread; characters typed on the soft keyboard collect in nativeKbdOutput.
 */
class GameView extends GLSurfaceView {
	static String nativeKbdOutput = "";
	// Set when a '.' is passed on, so RInputConnection swallows the SPACE that follows
	static boolean periodEventSend = false;
	GameRenderer mRenderer;

	public GameView(GameActivity activity) {
		super(activity);
		setEGLContextClientVersion(2);
		mRenderer = new GameRenderer(activity.getAssets());
		setRenderer(mRenderer);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger's down and up count as down and up; a move moves every pointer.
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN)
			action = MotionEvent.ACTION_DOWN;
		else if (action == MotionEvent.ACTION_POINTER_UP)
			action = MotionEvent.ACTION_UP;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (action == MotionEvent.ACTION_MOVE || i == event.getActionIndex())
				mRenderer.queueTouchEvent(new MyTouchEvent(event.getX(i), event.getY(i), action, event.getPointerId(i)));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int c = event.getUnicodeChar();
		if (c != 0) {
			nativeKbdOutput += (char) c;
			if (c == '.')
				periodEventSend = true;
		}
		mRenderer.queueKeyEvent(new MyKeyEvent(keyCode, event.getAction()));
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mRenderer.queueKeyEvent(new MyKeyEvent(keyCode, event.getAction()));
		return true;
	}

	// Text that the IME sends as one event, not as a key per character
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (event.getCharacters() != null)
			nativeKbdOutput += event.getCharacters();
		return true;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return new RInputConnection(this, false);
	}
}
