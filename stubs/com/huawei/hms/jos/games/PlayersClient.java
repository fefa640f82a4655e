// Stand-in for HMS game services' players client (not rebuilt): the player and the extra info
// come from the signed-in account; a player event answers JSON whose transactionId is the event id.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayersClient {
    private final AuthHuaweiId account;

    public PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<Player>(new Player(account.getOpenId(), account.getDisplayName()), null);
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId) {
        return new Task<PlayerExtraInfo>(new PlayerExtraInfo(account.isRealName(), account.isAdult(),
                account.getOpenId()), null);
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        return new Task<String>("{\"transactionId\":\"" + eventId + "\"}", null);
    }
}
