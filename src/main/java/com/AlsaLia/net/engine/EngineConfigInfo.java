/*
 * Holds the log path, log level and maximum number of tasks running at once, checked once in the
 * constructor, which throws instead of keeping invalid values; Engine.applyConfig reads the log
 * path and level through the getters.
 */
package com.AlsaLia.net.engine;

import android.util.Log;

public class EngineConfigInfo 
{
	/**
	 * configuration of log's output.
	 * it shouldn't be null
	 */
	private String logPath = "";
	
	/**
	 * configuration of log's level.
	 */
	private int logLevel = EngineConstants.LOG_DEBUG;
	
	/**
	 * configuration of max task running simultaneously
	 */
	private int maxDownloadTaskRunning = 3;
	
	/**
	 * Logs the arguments first, then either stores all three or throws a plain Exception and keeps
	 * nothing.
	 */
	public EngineConfigInfo(String logPath ,int logLevel , int maxDownloadTaskRunning)throws Exception
	{
		Log.d(EngineConstants.LogTag,"Print config info begin:");
		Log.d(EngineConstants.LogTag,"logPath:"+ logPath + "=="  + "logLevel:" + logLevel );
		Log.d(EngineConstants.LogTag,"maxDownlodTaskRunning:" + maxDownloadTaskRunning);
		Log.d(EngineConstants.LogTag,"Print config info end:");
		if(!validateConfig(logPath ,logLevel ,maxDownloadTaskRunning))
		{
			Log.e(EngineConstants.LogTag,"Be failed to initialize EngineConfigInfo!");
			throw new Exception();
		}
		else
		{
			this.logPath = logPath;
			
			this.logLevel = logLevel;
			
			this.maxDownloadTaskRunning = maxDownloadTaskRunning;
		}
	}
	
	/**
	 * Rejects a null or empty logPath and a max of 0 or less: ("", 2, 3) fails, and so does
	 * ("/log", 2, 0). The log level is not checked. Only the first failing rule is logged, because
	 * of the else-if.
	 */
	private boolean validateConfig(String logPath ,int logLevel ,int maxDownlodTaskRunning)
	{
		boolean validate = true;
		if(logPath == null  || logPath.equals(""))
		{
			Log.e(EngineConstants.LogTag,"the parameter in EnginConfigInfo can't be null or ''");
			validate = false;
		}
		else if(maxDownlodTaskRunning<=0)
		{
			Log.e(EngineConstants.LogTag, "the maxDownloadTaskRunning should be larger than 0");
			validate = false;
		}
		return validate;
	}
	
	public int getLOG_LEVEL()
	{
		return this.logLevel;
	}
	
	public String getLogPath() 
	{
		return this.logPath;
	}
	
	public int getMaxDownloadTaskRunning()
	{
		return this.maxDownloadTaskRunning;
	}
}
