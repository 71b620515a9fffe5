package com.briverio.game;

// A touch queued by GameView for the engine: position, MotionEvent action and pointer id
class MyTouchEvent {
	float x, y;
	int type, id;

	MyTouchEvent(float x, float y, int type, int id) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.id = id;
	}
}
