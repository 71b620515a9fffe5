// Stand-in for the native engine's input manager (JNI): keeps each event in Utils.told.
package com.briverio.game.natives;

public class InputMgr {
	public static void AddTouchEvent(float x, float y, int type, int id) { Utils.tell("AddTouchEvent", x, y, type, id); }
	public static void AddKeyEvent(int keyCode, int type) { Utils.tell("AddKeyEvent", keyCode, type); }
}
