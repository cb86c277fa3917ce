package net.bradavo.show.obj;

import java.io.Serializable;

/**
 * 积分墙中的一个应用
 */
public class Apps implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String appName;
	public String pkName;
	public String pkNameServer;
	public String icon;
	public String url;
	public String desction;
	public String actdes;
	public String hash;

	public int score;
	public int nwid;
	public int asize;
	/** 得分的行为 1下载 2安装 3首次运行 4二次运行 */
	public int action;
	/** 最后一次计数的行为 */
	public int curact;
	/** 0未下载 1下载中 2暂停 3已下载 4已安装 5已打开 */
	public int status;
	public int serverID;
	public int maxLength;
	public int curProgress;
	public double curProgressD;

	public AppDetail appDetail;
}
