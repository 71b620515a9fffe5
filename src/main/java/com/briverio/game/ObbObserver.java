/*
 * Records the latest OBB mount state from storage callbacks so callers can poll it. SetWaitState
 * sets the wait flag, and each callback clears it.
 */
package com.briverio.game;

import android.os.storage.OnObbStateChangeListener;
import android.widget.Toast;

class ObbObserver extends OnObbStateChangeListener {
	private int m_state = 0;
	private boolean m_waiting = false;

	@Override
	public void onObbStateChange(String path, int state) {
		m_state = state ;
		m_waiting = false ;
		if ( state == UNMOUNTED )
			m_state = 0 ;
		// An already-mounted error counts as mounted, so IsMounted returns true. Unmounting stores
		// 0.
		if ( state == ERROR_ALREADY_MOUNTED )
			m_state = MOUNTED ;
		if ( state == ERROR_COULD_NOT_MOUNT || state == ERROR_INTERNAL )
			if(GameActivity.getObbPath() == null)
				Toast.makeText(GameActivity.selfreference, "Failed to mount OBB file.\nIf the problem persists please try to restart your device.", Toast.LENGTH_LONG).show();
	}

	public void SetWaitState(boolean w) { m_waiting = w ; }
	public boolean IsMounted() { return m_state == MOUNTED ; }
	public boolean IsWaiting() { return m_waiting ; }
	public int GetMountState() { return m_state ; }
}
