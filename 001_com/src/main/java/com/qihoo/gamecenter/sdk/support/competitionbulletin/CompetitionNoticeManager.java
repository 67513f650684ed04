/*
 * One in-memory switch for competition notices in a shared instance; it starts enabled and is lost
 * when the process ends.
 */
package com.qihoo.gamecenter.sdk.support.competitionbulletin;

/**
 * Whether the game's competition notices may show.
 */
public class CompetitionNoticeManager {
	private static final CompetitionNoticeManager INSTANCE = new CompetitionNoticeManager();
	private boolean enabled = true;

	public static CompetitionNoticeManager getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
