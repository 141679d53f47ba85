// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reached as Games.Achievements; state lives in Games.
 */
public class Achievements {
	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	public interface UpdateAchievementResult extends Result {
		String getAchievementId();
	}

	/**
	 * In this stub the client is ignored, so unlocking works even while it is disconnected; the
	 * real Games API requires a connected client.
	 */
	public void unlock(GoogleApiClient client, String id) {
		Games.unlockedAchievements().add(id);
	}

	/**
	 * Any id is accepted here with an OK status, whereas the real service reports an error for an
	 * achievement that is not defined.
	 */
	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, final String id, int numSteps) {
		Integer steps = Games.increments().get(id);
		int now = (steps == null ? 0 : steps) + numSteps;
		Games.increments().put(id, now);
		if (now >= Games.totalSteps(id)) {
			Games.unlockedAchievements().add(id);
		}
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
			public Status getStatus() {
				return Status.OK;
			}

			public String getAchievementId() {
				return id;
			}
		});
	}

	/** The achievements known so far: incremental ones first (in definition order), then the others. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		Set<String> ids;
		synchronized (Games.increments()) {
			ids = new LinkedHashSet<>(Games.increments().keySet());
		}
		synchronized (Games.unlockedAchievements()) {
			ids.addAll(Games.unlockedAchievements());
		}
		List<Achievement> list = new ArrayList<>();
		for (String id : ids) {
			list.add(new Achievement(id,
					Games.increments().containsKey(id) ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
					Games.unlockedAchievements().contains(id) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
		}
		final AchievementBuffer buffer = new AchievementBuffer(list);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			public Status getStatus() {
				return Status.OK;
			}

			public AchievementBuffer getAchievements() {
				return buffer;
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(Games.ACTION_SHOW_ACHIEVEMENTS);
	}
}
