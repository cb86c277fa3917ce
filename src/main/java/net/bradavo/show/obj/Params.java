/*
 * Plain holder of the offer wall's display settings: title, points unit name, page size, scoring
 * rate and further fields.
 */
package net.bradavo.show.obj;

/**
 * 积分墙显示参数
 */
public class Params {
	public String title;
	public String scoreName;
	public String sd;
	public int pageSize;
	public int ss;
	public int cs;
	public int us;
	public float scoreRate;
}
