// Stand-in for the native engine's game loop (JNI): keeps each call in Utils.told; ForceQuit
// answers quit, which only a test sets.
package com.briverio.game.natives;

public class Game {
	public static boolean quit = false;

	public static void Init(int width, int height, int tablet, boolean tv) { Utils.tell("Init", width, height, tablet, tv); }
	public static void ReloadTextures() { Utils.tell("ReloadTextures"); }
	public static void Update() { Utils.tell("Update"); }
	public static void Render() { Utils.tell("Render"); }
	public static boolean ForceQuit() { return quit; }
}
