// Stand-in for the MiDi SDK's callback interface IAdWallSpendPointsNotifier.
package net.miidi.wall;

public interface IAdWallSpendPointsNotifier {
	void onSpendPoints(String productNo, int points);

	void onFailSpendPoints();
}
