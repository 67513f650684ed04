/*
 * A single shared on/off flag for competition bulletins, enabled until setEnabled(false). Nothing
 * is stored, so it resets when the process restarts.
 */
package com.qihoo.gamecenter.sdk.support.competitionbulletin;

/**
 * Whether the game's competition bulletins may show.
 */
public class CompetitionBulletinManager {
	private static final CompetitionBulletinManager INSTANCE = new CompetitionBulletinManager();
	private boolean enabled = true;

	public static CompetitionBulletinManager getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
