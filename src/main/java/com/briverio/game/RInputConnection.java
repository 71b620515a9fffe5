/*
 * Handles soft keyboard events for GameView. Backspace trims GameView.nativeKbdOutput directly,
 * and a one-character backward delete is turned into a backspace key event. A space key that
 * arrives while periodEventSend is set is consumed, and its key-up clears the flag.
 */
package com.briverio.game;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

// Input connection that applies backspace directly to the native keyboard buffer
class RInputConnection extends BaseInputConnection {

	public RInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}

	public boolean sendKeyEvent(KeyEvent event)
	{
		if (GameView.periodEventSend && event.getKeyCode() == KeyEvent.KEYCODE_SPACE)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
				GameView.periodEventSend = false;
		}
		else
		{
			int strlen = 0;
			int keyCode = event.getKeyCode();
			if ( !GameView.nativeKbdOutput.isEmpty() ) strlen = GameView.nativeKbdOutput.length();

			// Only key-down removes a character, so one press deletes once. DEL on an empty buffer
			// goes to the base class.
			if ( strlen > 0 && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN ) {
				GameView.nativeKbdOutput = GameView.nativeKbdOutput.substring(0, GameView.nativeKbdOutput.length() - 1);
			}
			else return super.sendKeyEvent(event);
		}
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int left, int right)
	{
		if (left == 1 && right == 0)
			return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		else
			return super.deleteSurroundingText(left, right);
	}
}
