// Stand-in for the MiDi SDK's wall screen (probe class net.miidi.wall.AdWallActivity).
package net.miidi.wall;

public class AdWallActivity extends standin.wall.PlainWallActivity {
}
