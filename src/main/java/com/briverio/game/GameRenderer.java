/*
 * GL renderer that drives the native game and forwards Java-side requests to it. onDrawFrame first
 * waits until the main OBB, and the patch OBB when one exists, is mounted, then calls init once to
 * pass storage paths, language, device info and screen size to native code. After that, each frame
 * drains the queued touch and key events, tracks whether a controller is connected, and forwards
 * at most one pending billing request to BillingActivity. It then updates and renders the game.
 * Input arrives through synchronized queues, while billing requests arrive through static fields
 * that MakePurchase and RestoreAllPurchases set and the render thread clears once handled.
 */
package com.briverio.game;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.InputDevice;

import com.briverio.game.natives.FileMgr;
import com.briverio.game.natives.Game;
import com.briverio.game.natives.InputMgr;
import com.briverio.game.natives.Utils;

import java.io.File;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {

    /**
     * Set only at the end of init; onSurfaceCreated checks it to tell a recreated surface from the
     * first one.
     */
    public static boolean lib_loaded = false;
    /**
     * Set at the start of init, so onDrawFrame never calls init a second time even though initDone
     * is only set at its end.
     */
    public static boolean called_init = false;
    /**
     * Native market callback pointer, overwritten by each MakePurchase or RestoreAllPurchases call
     * and passed back with every billing response.
     */
    public static int cbMarketPtr = 0;
    /**
     * Non-null means a purchase is pending; onDrawFrame performs it and sets this back to null.
     */
    public static String billingProductId = null;
    public static String billingDevPayload = null;
    public static boolean restoreAllPurchases = false;
    public static int scrWidth, scrHeight;
    public boolean initDone;
    /**
     * Recursion depth for Process; starting at -1 makes the outermost call see depth 0.
     */
    static int spc_count = -1;
    private ArrayList<MyTouchEvent> myTouchEventQueue = new ArrayList<MyTouchEvent>();
    private ArrayList<MyKeyEvent> myKeyEventQueue = new ArrayList<MyKeyEvent>();
    /**
     * Frames still to be spent reloading textures instead of running the game; onSurfaceCreated
     * sets it to 1.
     */
    int callReloading = 0;
    // Is a controller connected?
    private boolean ctrlConnected = false;
    private AssetManager assetManager;

    /**
     * The static flags outlive any one renderer, so resetting them here makes a new renderer run
     * init again on its first ready frame.
     */
    public GameRenderer(AssetManager assManager) {
        assetManager = assManager;
        initDone = false;
        lib_loaded = false;
        called_init = false;
    }

    public void init(AssetManager assManager) {
        called_init = true;
        Utils.Register();
        Utils.InitAll();

        // set Document path
        String pathDoc = Environment.getExternalStorageDirectory() + "/Android/data/" + GameActivity.selfreference.getPackageName() + "/";
        // The document directory sits under external storage, is named after the package, ends in
        // a slash, and is created when absent.
        File docDir = new File(pathDoc);
        if (!docDir.exists()) {
            docDir.mkdirs();
        }
        FileMgr.SetDocDir(pathDoc);

        // set Application path
        String pathApp = GameActivity.getMountedObbPath() + "/";
        FileMgr.SetAppDir(pathApp);

        // A patch directory is passed to native code only when a patch OBB exists.
        if (GameActivity.selfreference.hasObbPatch()) {
            String pathPatch = GameActivity.getMountedObbPatchPath() + "/";
            FileMgr.SetPatchDir(pathPatch);
        }

        Utils.SetDeviceLanguage(Utils.DevLocale);
        FileMgr.SetApkPath(GameActivity.apkFilePath);

        // get info about the device and set it up
        Utils.SetDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);

        Log.d("WIDTH", String.valueOf(GameRenderer.scrWidth));
        Log.d("HEIGHT", String.valueOf(GameRenderer.scrHeight));

        final boolean isTV = GameActivity.isGoogleTV(GameActivity.selfreference);
        // scrWidth and scrHeight come from onSurfaceChanged, which GLSurfaceView calls before the
        // first onDrawFrame; the tablet flag is sent as 1 or 0.
        Game.Init(scrWidth, scrHeight, GameActivity.selfreference.isTablet ? 1 : 0, isTV);

        initDone = true;
        lib_loaded = true;
    }

    /**
     * Recurses depth-first through a directory tree, keeping spc_count equal to the current depth;
     * files, and directories whose listing returns null, end the recursion.
     */
    static void Process(File aFile) {
        spc_count++;
        String spcs = "";
        for (int i = 0; i < spc_count; i++)
            spcs += " ";
        if (!aFile.isFile() && aFile.isDirectory()) {
            File[] listOfFiles = aFile.listFiles();
            if (listOfFiles != null) {
                for (int i = 0; i < listOfFiles.length; i++)
                    Process(listOfFiles[i]);
            }
        }
        spc_count--;
    }

    public static void logHeap() {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Before init, frames do nothing until the needed OBBs are mounted.
        if (!called_init) {
            if (GameActivity.selfreference.mainObbInfo.IsMounted()
                    && (!GameActivity.selfreference.hasObbPatch() || GameActivity.selfreference.patchObbInfo.IsMounted())) {
                init(assetManager);
            }
        } else if (initDone) {
            // After a surface recreation one frame only reloads textures, skipping input, billing,
            // update and render.
            if (callReloading > 0) {
                callReloading--;
                Game.ReloadTextures();
            } else if (callReloading <= 0) {
                boolean is_tv = GameActivity.isGoogleTV(GameActivity.selfreference);

                // On a TV device the queued touch and key events are not passed to native code.
                if (!is_tv) {
                    MyTouchEvent ev = null;
                    while ((ev = getTouchEvent()) != null) {
                        InputMgr.AddTouchEvent(ev.x, ev.y, ev.type, ev.id);
                    }
                    MyKeyEvent key_ev = null;
                    while ((key_ev = getKeyEvent()) != null) {
                        InputMgr.AddKeyEvent(key_ev.keyCode, key_ev.type);
                    }
                }

                boolean ctrl_active = false;
                // Rescanned every frame so that connecting or removing a controller is noticed
                // without any listener.
                int[] inputDeviceIds = InputDevice.getDeviceIds();
                for (int i : inputDeviceIds) {
                    InputDevice input_dev = InputDevice.getDevice(i);
                    // A device removed since the ids were listed is gone
                    if (input_dev == null) continue;
                    int sources = input_dev.getSources();

                    // A device with a gamepad or joystick source counts as a controller.
                    if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) ||
                            ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                        ctrl_active = true;
                        break;
                    }
                }

                // Only changes are reported, so native code gets one SetControllerState call per
                // connect or disconnect, not one per frame.
                if (ctrl_active && !ctrlConnected) {
                    ctrlConnected = true;
                    Utils.SetControllerState(ctrlConnected);
                } else if (!ctrl_active && ctrlConnected) {
                    ctrlConnected = false;
                    Utils.SetControllerState(ctrlConnected);
                }

                // A pending purchase takes priority; a restore requested at the same time waits
                // for the next frame. Each request field is cleared after its call so it runs
                // once.
                if (billingProductId != null) {
                    GameActivity.selfreference.billingAction.MakeRequestPurchase(billingProductId, billingDevPayload, cbMarketPtr);
                    billingProductId = null;
                    billingDevPayload = null;
                } else if (GameRenderer.restoreAllPurchases) {
                    GameActivity.selfreference.billingAction.restorePurchases();
                    GameRenderer.restoreAllPurchases = false;
                }
                Game.Update();
                Game.Render();
                // Quit is checked after the frame has been rendered.
                if (Game.ForceQuit()) GameActivity.selfreference.quitApp();
            }
        }


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Swaps the sides so the width is the longer one, e.g. 600x1024 becomes width 1024 and
        // height 600.
        int newWidth = width;
        int newHeight = height;
        if (newWidth < newHeight) {
            newHeight = newWidth;
            newWidth = height;
        }

        scrWidth = newWidth;
        scrHeight = newHeight;

        // Specific heights are replaced, e.g. 562 becomes 600 and 986 becomes 1024; any other
        // height is kept. Widths of 562 and 762 are mapped the same way below.
        if (newHeight == 562)
            scrHeight = 600;
        else if (newHeight == 762)
            scrHeight = 800;
        else if (newHeight == 986)
            scrHeight = 1024;
        else if (newHeight == 580)
            scrHeight = 600;

        if (newWidth == 562)
            scrWidth = 600;
        else if (newWidth == 762)
            scrWidth = 800;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only a recreated surface after init triggers the texture reload.
        if (lib_loaded) {
            callReloading = 1;
        }
    }

    /**
     * Synchronized on the renderer, the same lock getTouchEvent uses, so a producer and the render
     * thread never change the list at once.
     */
    public void queueTouchEvent(MyTouchEvent myEvent) {
        synchronized (this) {
            myTouchEventQueue.add(myEvent);
        }
    }

    public void queueKeyEvent(MyKeyEvent myEvent) {
        synchronized (this) {
            myKeyEventQueue.add(myEvent);
        }
    }

    /**
     * Returns events oldest first, and null when empty, which ends the drain loop in onDrawFrame.
     */
    public MyTouchEvent getTouchEvent() {
        synchronized (this) {
            if (myTouchEventQueue.size() > 0)
                return myTouchEventQueue.remove(0);
            return null;
        }
    }

    public MyKeyEvent getKeyEvent() {
        synchronized (this) {
            if (myKeyEventQueue.size() > 0)
                return myKeyEventQueue.remove(0);
            return null;
        }
    }

    /***********************************************************************************************
     * App and Billing related methods and events
     **********************************************************************************************/

    public void MakePurchase(String productId, String devPayload, int marketPtr) {
        // Only records the request; the render thread carries it out on its next ready frame, so a
        // second call before then replaces the first.
        cbMarketPtr = marketPtr;
        billingProductId = productId;
        billingDevPayload = devPayload;
    }

    public void RestoreAllPurchases(int marketPtr) {
        // The restore itself runs later on the render thread, in onDrawFrame.
        cbMarketPtr = marketPtr;
        restoreAllPurchases = true;
    }

    public static void appDestroy() {
        // Delegates to the activity, which ends the app.
        GameActivity.selfreference.quitApp();
    }

}
