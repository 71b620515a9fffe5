// Stand-in for the native engine's JNI library (its Java face): not the engine. Each call is kept,
// in order and with its arguments, in told, where a test reads what the engine was told.
package com.briverio.game.natives;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	public static final List<String> told = new ArrayList<String>();
	public static String DevLocale = null;

	static void tell(String call, Object... args) {
		StringBuilder line = new StringBuilder(call);
		for (Object arg : args)
			line.append(' ').append(arg);
		told.add(line.toString());
	}

	public static void Register() { tell("Register"); }
	public static void InitAll() { tell("InitAll"); }
	public static void SetDeviceLanguage(String language) { tell("SetDeviceLanguage", language); }
	public static void SetDeviceInfo(String manufacturer, String model, String product) { tell("SetDeviceInfo", manufacturer, model, product); }
	public static void SetControllerState(boolean connected) { tell("SetControllerState", connected); }
	public static void PurchaseResponse(int marketPtr, String sku, int state, int count) { tell("PurchaseResponse", marketPtr, sku, state, count); }
	public static void PurchasesRestored(int marketPtr) { tell("PurchasesRestored", marketPtr); }
	public static void PurchasesRestoredFailed(int marketPtr) { tell("PurchasesRestoredFailed", marketPtr); }
	public static void SendPlayerID(String id) { tell("SendPlayerID", id); }
	public static void SendPlayerAlias(String alias) { tell("SendPlayerAlias", alias); }
}
