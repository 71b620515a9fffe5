/*
 * Tests the soft keyboard path. Commands show and hide the keyboard, and text committed through
 * the view's input connection collects in GameView.nativeKbdOutput. The engine reads that buffer
 * by length and by character index.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;

public class KeyboardTest extends GameTestBase {
	@Test
	public void softKeyboardShowsAndHidesAndItsTextReachesTheBuffer() {
		InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		send(NDKJavaLink.CMD_SHOW_KEYBOARD, null, 0, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Keyboard status answers 1 while the keyboard is shown and 0 after it is hidden.
		assertEquals(1, send(NDKJavaLink.CMD_GET_KBD_STATUS, null, 0, 0));

		InputConnection ic = game.gameView.onCreateInputConnection(new EditorInfo());
		ic.commitText("a", 1);
		ic.commitText("bc", 1);
		// The buffer is checked only after the main looper has run its pending work.
		idle();
		assertEquals(3, send(NDKJavaLink.CMD_GET_KBD_OUTPUT_LENGTH, null, 0, 0));
		// Index 1 of "abc" is 'b', and index 3, one past the end, answers 0.
		assertEquals('b', send(NDKJavaLink.CMD_GET_KBD_OUTPUT_CHAR, null, 1, 0));
		assertEquals(0, send(NDKJavaLink.CMD_GET_KBD_OUTPUT_CHAR, null, 3, 0));

		// Clearing empties the buffer, so its length goes back to 0.
		send(NDKJavaLink.CMD_CLEAR_KBD_OUTPUT, null, 0, 0);
		assertEquals(0, send(NDKJavaLink.CMD_GET_KBD_OUTPUT_LENGTH, null, 0, 0));
		send(NDKJavaLink.CMD_HIDE_KEYBOARD, null, 0, 0);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(0, send(NDKJavaLink.CMD_GET_KBD_STATUS, null, 0, 0));
	}

	@Test
	public void deletesRemoveTheLastCharacterAndTheSpaceAfterAPeriodIsSwallowed() {
		InputConnection ic = game.gameView.onCreateInputConnection(new EditorInfo());
		ic.commitText("x", 1);
		ic.commitText(".", 1);
		idle();
		// The space committed right after the period is dropped, so "x", ".", " ", "y" leaves
		// "x.y".
		ic.commitText(" ", 1);
		ic.commitText("y", 1);
		idle();
		assertEquals("x.y", GameView.nativeKbdOutput);

		// A one-character backward delete and a DEL key press each remove the last buffered
		// character.
		ic.deleteSurroundingText(1, 0);
		assertEquals("x.", GameView.nativeKbdOutput);
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("x", GameView.nativeKbdOutput);
	}
}
