// Stand-in for the Ader (rrgame) SDK's mode enum.
package com.rrgame;

public enum RGDevMode {
	RELEASE_MODE
}
