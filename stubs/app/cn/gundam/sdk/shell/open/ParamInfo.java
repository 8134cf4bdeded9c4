/*
 * Part of the stand-in for the UC game SDK (sign-in and billing), which no registry serves.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    int gameId;
    UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public int getGameId() {
        return gameId;
    }
}
