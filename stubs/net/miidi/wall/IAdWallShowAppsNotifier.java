// Stand-in for the MiDi SDK's callback interface IAdWallShowAppsNotifier.
package net.miidi.wall;

public interface IAdWallShowAppsNotifier {
	void onShowApps();

	void onDismissApps();
}
