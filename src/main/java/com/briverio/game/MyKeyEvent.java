package com.briverio.game;

// A key queued by GameView for the engine: key code and KeyEvent action
class MyKeyEvent {
	int keyCode, type;

	MyKeyEvent(int keyCode, int type) {
		this.keyCode = keyCode;
		this.type = type;
	}
}
