/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk.open;

public class GameParamInfo {
	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setEnableUserChange(boolean enableUserChange) {
	}
}
