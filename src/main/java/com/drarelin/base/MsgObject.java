package com.drarelin.base;

/**
 * A message handed from the engine's calls to the handler: a flag and two keys.
 */
public class MsgObject {
	public int m_flag = 0;
	public String m_skey1 = "";
	public String m_skey2 = "";
}
