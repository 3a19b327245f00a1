package com.dravonia.sgame.plateform;

/**
 * An app user id with its game-platform id; also posted on EventBus when a lookup answers.
 */
public class UserPairInfo {

    private long userId;
    private long platformId;

    public UserPairInfo(long userId, long platformId) {
        this.userId = userId;
        this.platformId = platformId;
    }

    public long getUserId() {
        return userId;
    }

    public long getPlatformId() {
        return platformId;
    }
}
