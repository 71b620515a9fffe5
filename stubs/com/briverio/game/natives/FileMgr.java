// Stand-in for the native engine's file manager (JNI): keeps each call in Utils.told.
package com.briverio.game.natives;

public class FileMgr {
	public static void SetDocDir(String path) { Utils.tell("SetDocDir", path); }
	public static void SetAppDir(String path) { Utils.tell("SetAppDir", path); }
	public static void SetPatchDir(String path) { Utils.tell("SetPatchDir", path); }
	public static void SetApkPath(String path) { Utils.tell("SetApkPath", path); }
}
