/*
 * Serializable contract for an object carrying an int ad type.
 */
package com.jalbedor.sdk;

import java.io.Serializable;

public interface AdType extends Serializable {
	void setType(int type);
	int getType();
}
