/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk.open;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
