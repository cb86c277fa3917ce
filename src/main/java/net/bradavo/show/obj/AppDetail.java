/*
 * Serializable detail data for one app (version, description, screenshot addresses, size in KB),
 * carried inside its Apps object.
 */
package net.bradavo.show.obj;

import java.io.Serializable;

/**
 * 应用详情
 */
public class AppDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version;
	public String appDes;
	/** 截图地址, 逗号分隔 */
	public String appIcon;
	/** 大小 KB */
	public int asize;
}
