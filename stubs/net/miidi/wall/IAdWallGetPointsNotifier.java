// Stand-in for the MiDi SDK's callback interface IAdWallGetPointsNotifier.
package net.miidi.wall;

public interface IAdWallGetPointsNotifier {
	void onReceivePoints(String productNo, int points);

	void onFailReceivePoints();
}
