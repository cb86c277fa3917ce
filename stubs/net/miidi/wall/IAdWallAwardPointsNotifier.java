// Stand-in for the MiDi SDK's callback interface IAdWallAwardPointsNotifier.
package net.miidi.wall;

public interface IAdWallAwardPointsNotifier {
	void onAwardPoints(String productNo, int points);

	void onFailAwardPoints();
}
