package com.briverio.game;

// The game screen as PermissionsActivity starts it on a phone or tablet
public class StartupActivity extends GameActivity {
}
