// Stand-in for HMS game services' player extra info (real-name and adult flags).
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean realName;
    private final boolean adult;
    private final String playerId;

    public PlayerExtraInfo(boolean realName, boolean adult, String playerId) {
        this.realName = realName;
        this.adult = adult;
        this.playerId = playerId;
    }

    public boolean getIsRealName() {
        return realName;
    }

    public boolean getIsAdult() {
        return adult;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Always 0 here, unlike HMS, which reports the player's play duration.
     */
    public int getPlayerDuration() {
        return 0;
    }
}
