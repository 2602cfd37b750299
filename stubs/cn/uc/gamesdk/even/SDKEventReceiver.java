/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
