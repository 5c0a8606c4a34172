// Stand-in for Play Games' achievements, kept in memory for the process: each achievement the game
// holds, in the order it came, with its state.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {

    private final Map<String, Integer> states = new LinkedHashMap<>();

    /**
     * Ignores the client, keeping state in memory instead of sending it to Play Games.
     */
    public synchronized void unlock(GoogleApiClient client, String id) {
        states.put(id, Achievement.STATE_UNLOCKED);
    }

    public synchronized void reveal(GoogleApiClient client, String id) {
        states.putIfAbsent(id, Achievement.STATE_REVEALED);
    }

    /**
     * Ignores client and forceReload; answers from memory.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        List<Achievement> achievements = new ArrayList<>();
        for (Map.Entry<String, Integer> e : states.entrySet()) {
            achievements.add(new Achievement(e.getKey(), e.getValue()));
        }
        return new PendingResult<>(new LoadAchievementsResult(new AchievementBuffer(achievements)));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public static class LoadAchievementsResult {

        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            this.achievements = achievements;
        }

        /**
         * Always OK, unlike Play Games, which can report failures.
         */
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }

        public void release() {
        }
    }
}
