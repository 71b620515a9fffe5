package com.briverio.game;

// The game screen as PermissionsActivity starts it on Google TV
public class TvActivity extends GameActivity {
}
