/*
 * Runs a singleton download scheduler. addDownloadTask puts tasks into a waiting queue. A queue
 * thread starts each task on its own thread while fewer than EngineConstants.maxDownlodTaskRunning
 * are counted as running. A monitor thread recomputes rate and progress for running tasks on a
 * fixed interval, reports them through appApiInterface and re-queues failed ones. The queue and
 * the started-task list are shared by these threads and the public methods, each guarded by its
 * own monitor, while runningTaskCount is guarded by maxDownloadTaskLock. init must run before
 * tasks are added, because it creates both lists and starts the threads.
 */
package com.AlsaLia.net.engine;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;
import com.AlsaLia.net.engine.download.httpDownload.HttpDownload;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class Engine 
{
	private static Engine instance = null;

	/**
	 * Holds the tasks the queue thread has started; failed and paused ones stay until replaced or
	 * re-queued. The monitor thread also waits on this list.
	 */
	private List<DownloadTask> downloadingList;//正在下载的列表

	/**
	 * Tasks waiting to start, taken from index 0. The queue thread waits on this list until
	 * addDownloadTask notifies it.
	 */
	private List<DownloadTask> downloadTaskQueue;

	/**
	 * Incremented when the queue thread starts a task and decremented by notifyEngineTaskFinish
	 * and pauseDownloadTask, always under maxDownloadTaskLock and clamped at zero.
	 */
	private int runningTaskCount = 0;//正在运行的任务数量

	/**
	 * Monitor for runningTaskCount; notifyAll on it wakes the queue thread so it re-checks the
	 * limit.
	 */
	private Object maxDownloadTaskLock = new Object();

	private Thread queueExecuteThread;

	private Thread monitorThread;

	/**
	 * Loop condition for both worker threads: init sets it true and stopEngine sets it false.
	 */
	private boolean running = true;

	public AppApiInterface appApiInterface = null;

	public  Context context = null;

	private Engine()
	{
	}

	/**
	 * Creates and starts the monitor thread and the queue thread; it is called at the end of init,
	 * after both lists exist.
	 */
	private void startWorkerThreads()
	{
		monitorThread = new Thread("monitorThread"){
			public void run(){
				LogUtil.debug(EngineConstants.LogTag,"monitorThread has been started...");
				// Counts monitor cycles so failed tasks are re-checked on every fifth one.
				int restartTeskFailedCount = 0;
				while(running)
				{
					try
					{
						synchronized(downloadingList)
						{
							// With nothing started there is nothing to measure, so the thread
							// sleeps until the queue thread adds a task and calls notifyAll.
							if(downloadingList.size()<=0)
							{
								LogUtil.debug(EngineConstants.LogTag,"There is no task in monitorThread ,wait...");
								downloadingList.wait();
							}
						}

						synchronized(downloadingList)
						{
							updateDownloadingTasks();//get the new state of tasks
						}

						restartTeskFailedCount++;
						// For example, with a monitorInterval of 2000 ms, failed tasks are looked
						// at about every 10 s, while progress is updated every 2 s.
						if(restartTeskFailedCount >= 5)//every fifth cycle check to restart the failed tasks
						{
							restartTeskFailedCount = 0;
							// Both list locks, taken in the queue thread's order, so the list does not
							// change under the loop and its re-queue cannot deadlock with the queue thread.
							synchronized(downloadTaskQueue)
							{
								synchronized(downloadingList)
								{
									restartFailedTasks();
								}
							}
						}
						synchronized(downloadingList)
						{
							// This timed wait sets the cycle length; a notifyAll from the queue
							// thread can end it early.
							downloadingList.wait(EngineConstants.monitorInterval);
						}
						
					}
					catch (Exception e) 
					{
						LogUtil.error(EngineConstants.LogTag, "Excpetion in monitorThread,e:" + e.toString());
						e.printStackTrace();
					}
				}
			}
		};

		queueExecuteThread = new Thread("quequeExecuteThread"){

			public void run()
			{
				LogUtil.debug(EngineConstants.LogTag,"quequeExcuteThread has been started...");

				while(running)
				{
					try
					{
						synchronized(maxDownloadTaskLock)
						{
							// Checked and waited for under the lock that finishing tasks count down
							// and notify, so no wake-up is lost, and outside the queue lock, so
							// addDownloadTask does not block while the limit is reached.
							while(runningTaskCount >= EngineConstants.maxDownlodTaskRunning)
							{
								maxDownloadTaskLock.wait();//wait for the prevenient task to be finished, and notify the thread to continue
							}
						}
						LogUtil.debug(EngineConstants.LogTag,"engine try to synchronize the downloadTaskQueue-lock to add task.");
						
						synchronized (downloadTaskQueue) 
						{
							while(downloadTaskQueue.size()<=0)
							{
								LogUtil.debug(EngineConstants.LogTag,"There is no task in downloadTaskQueque ,wait...");
								// woken by notifyAll in addDownloadTask, which also notifies when the
								// task was paused and not added, so the size is checked again.
								downloadTaskQueue.wait();
							}
							LogUtil.debug(EngineConstants.LogTag,"new task in downloadTaskQueque,prepare to excute the task...");

							//judge if the number of the downloading task has reached the max number
							if(runningTaskCount >= EngineConstants.maxDownlodTaskRunning)
							{
								LogUtil.debug(EngineConstants.LogTag,"The running task number is reach the max runningTaskNumber,wait until prevenient task finish...");
								// continue goes back to the top, which waits for a free slot.
								continue;
							}
							else
							{
								// The head is removed first, so tasks run in queue order;
								// addDownloadTask controls that order through its location
								// argument.
								final DownloadTask downloadTask =  downloadTaskQueue.remove(0);

								// Counted before the task starts, so the limit already includes
								// this task on the next pass, and under the lock where finishing
								// tasks count down.
								synchronized(maxDownloadTaskLock)
								{
									runningTaskCount++;
								}
								LogUtil.debug(EngineConstants.LogTag,"currentRunningTaskNumber++:" + runningTaskCount);
								// downLoadFile runs on a separate thread, so the queue thread can
								// go back to waiting right away.
								new Thread() 
								{
									public void run()
									{										
										LogUtil.debug(EngineConstants.LogTag,"start new thread to load file:" + downloadTask.downloadInfo.mFileName);
										downloadTask.downLoadFile();
										LogUtil.debug(EngineConstants.LogTag,"Finish one task,currentRunningTaskNumber:" + runningTaskCount);
									}
								}.start();

								//set the state of the download task to downloading
								downloadTask.downloadInfo.mState = 5;
								LogUtil.debug(EngineConstants.LogTag,"engine try to synchronize the downloadingList-lock to add task.");
								synchronized (downloadingList) 
								{
									LogUtil.debug(EngineConstants.LogTag,"engine successful to synchronize the downloadingList-lock.");
									// An older entry with the same URL, for example from a failed
									// or paused run, is dropped so the list holds the newly
									// started task for that URL.
									for(int i=0;i<downloadingList.size();++i)
									{
										if(downloadingList.get(i).downloadInfo.mUrl.equals(downloadTask.downloadInfo.mUrl))
										{
											downloadingList.remove(i);//remove the task exist, add its state
										}
									}
									downloadingList.add(downloadTask);
									// Wakes the monitor thread if it is waiting on an empty list.
									downloadingList.notifyAll();
									LogUtil.debug(EngineConstants.LogTag,"engine successful to un-synchronize the downloadingList-lock to add task.");
								}
							}
						}
					}
					catch (Exception e) 
					{
						LogUtil.error(EngineConstants.LogTag, "Excpetion in quequeExcuteThread,e:" + e.toString());
						e.printStackTrace();
					}

					LogUtil.debug(EngineConstants.LogTag,"engine un-synchronize the downloadTaskQueue-lock to add task.");
				}
			}
		};

		monitorThread.start();
		queueExecuteThread.start();
	}

	/**
	 * Copies the log path and level into the static EngineConstants; a null config throws, which
	 * makes init fail.
	 */
	private void applyConfig(EngineConfigInfo engineConfig)throws Exception
	{
		if(engineConfig == null  )
		{
			LogUtil.error(EngineConstants.LogTag, "Wrong parameters to engine!");
			throw new Exception();
		}

		EngineConstants.logPath = engineConfig.getLogPath();
		EngineConstants.LOG_LEVEL = engineConfig.getLOG_LEVEL();
	}

	/**
	 * restart failed tasks when the network connect normal
	 */
	private void restartFailedTasks()
	{
		// Restarts are tried only while EngineUtil reports a connection, so failed tasks stay in
		// the list while offline.
		if(EngineUtil.isConnectingInternet())
		{
			long currentTime = System.currentTimeMillis();
			for(int i=0;i<downloadingList.size();i++)
			{
				//only failed tasks are restarted
				if(downloadingList.get(i).downloadInfo.mState != 2)
				{
					continue;
				}

				long stopTime = downloadingList.get(i).downloadInfo.mStopTime;
				// The back-off grows with each retry: with mReconncectTimes 0 the task restarts at
				// once, and with 2 it restarts only after 60,000 ms since mStopTime.
				if((currentTime - stopTime) >= 30*1000*downloadingList.get(i).downloadInfo.mReconncectTimes)
				{
					try
					{
						LogUtil.error(EngineConstants.LogTag, "restart task,name:" + downloadingList.get(i).downloadInfo.mName + ",id:" + downloadingList.get(i).downloadInfo.mId);
						// The caller holds the downloadTaskQueue lock, and Java monitors are
						// reentrant, so the synchronized block inside addDownloadTask does not
						// block. The task's state is 2, not 5, so the downloadingList duplicate
						// check lets it through.
						addDownloadTask(downloadingList.get(i).downloadInfo, EngineConstants.defaultLocation);
						downloadingList.get(i).downloadInfo.mReconncectTimes++;
						// The old failed entry is removed, and i-- keeps the loop on the element
						// that shifted into index i.
						downloadingList.remove(i);
						i--;
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						LogUtil.error(EngineConstants.LogTag, "Failed to restart task,name:" + downloadingList.get(i).downloadInfo.mName + ",id:" + downloadingList.get(i).downloadInfo.mId);
					}
				}
			}
		}
	}

	/**
	 * update the state of the tasks in the list
	 */
	private void updateDownloadingTasks()
	{
		// Runs under the downloadingList lock. For each task in state 5 it works out the rate,
		// percentage and average rate, notifies the app and saves the task's cfg file; it drops
		// tasks in state 1.
		for(int i=0;i<downloadingList.size();i++)
		{
			if(downloadingList.get(i).downloadInfo.mState == 5)
			{
				DownloadInfo dInfo = downloadingList.get(i).downloadInfo;
				// downloadedInGap covers one monitor interval, so it is scaled to per second. For
				// example, 400,000 over a 2000 ms interval gives 200,000.
				dInfo.mRate = dInfo.downloadedInGap/(EngineConstants.monitorInterval/1000L);

				// A drop is smoothed to a tenth of its size: with tempRate 100 and a measured 40,
				// the drop is 60, so the reported rate is 100 - 6 = 94. A rise is taken as
				// measured.
				if(dInfo.mRate < downloadingList.get(i).tempRate)
				{
					LogUtil.debug(EngineConstants.LogTag, "modify modify rate,the real rate is:" + dInfo.mRate);
					double rateDrop = downloadingList.get(i).tempRate - dInfo.mRate;
					dInfo.mRate = downloadingList.get(i).tempRate - rateDrop*0.1;
					downloadingList.get(i).tempRate = dInfo.mRate;
				}
				else if(dInfo.mRate > downloadingList.get(i).tempRate)
				{
					downloadingList.get(i).tempRate = dInfo.mRate;
				}
				// Cleared so that the next cycle measures only the bytes of its own interval.
				dInfo.downloadedInGap = 0;

				if(dInfo.mTotalBytes!=0)
				{
					// For example, 750 of 1000 bytes gives 0.75. With mTotalBytes 0 the percentage
					// keeps its old value.
					dInfo.mPercentage = ((double)dInfo.mCurrentBytes)/((double)dInfo.mTotalBytes);
					if(dInfo.mPercentage>=0.9999)//cap the percentage below 100% while downloading
					{
						dInfo.mPercentage = 0.9999;
						LogUtil.error(EngineConstants.LogTag, "the Percentage is more than 100%,check the error!!");
					}
				}
				// Elapsed time since the start, minus mStopmillis, in milliseconds. For example,
				// 5,000,000 bytes over 10,000 ms gives an mAverageRate of 500,000.
				long deltaTime = (long)(System.currentTimeMillis() - dInfo.mStartTime - dInfo.mStopmillis);
				dInfo.mAverageRate = 1000*(dInfo.mCurrentBytes/(deltaTime));
				appApiInterface.notifyApp(dInfo);
				if(downloadingList.get(i)!=null)
				{
					downloadingList.get(i).writeCfgFile();
				}
			}
			else if (downloadingList.get(i).downloadInfo.mState == 1)//已经下载完成的应该去掉
			{
				// The task has finished. Removing it and doing i-- keeps the loop from skipping
				// the element that shifts into this index.
				downloadingList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Created lazily on first call; stopEngine clears the instance, so a later call builds a new
	 * Engine that needs init again.
	 */
	public static Engine getInstance()
	{
		if(instance == null)
		{
			instance = new Engine();
		}
		return instance;
	}

	/**
	 * Skips URLs that are already queued (for new tasks) or already downloading, fills in a
	 * missing file name, and inserts an HttpDownload at location (index) or at the end when
	 * location is negative. It throws only on null input.
	 */
	public void addDownloadTask(final DownloadInfo downloadInfo,final int location) throws Exception 
	{
		if(downloadInfo==null )
		{
			LogUtil.error(EngineConstants.LogTag, "the parameter in method addDownloadTask(DownloadInfo downloadInfo) can't be null!");
			throw new Exception();
		}

		LogUtil.debug(EngineConstants.LogTag,"new task is added to engine,downloadInfo:" + downloadInfo);

		try
		{
			if((downloadTaskQueue!=null) && (downloadTaskQueue.size()>0))
			{
				for(int i=0;i<downloadTaskQueue.size();i++)
				{
					// The queue duplicate check applies only when mIsNewTask is set, so a
					// re-queued task can sit next to a queued copy of the same URL.
					if(downloadInfo.mUrl.equals(downloadTaskQueue.get(i).downloadInfo.mUrl) &&  downloadInfo.mIsNewTask)
					{
						LogUtil.error(EngineConstants.LogTag, "Find the downloadTask already  in 'downloadTaskQueue'.Cancel to add the task!");
						return;
					}
				}
			}
		}
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag, "Exception,when check if the task in downloadTaskQueue-list.");
			e.printStackTrace();
		}

		try 
		{
			if((downloadingList!=null) && (downloadingList.size()>0))
			{
				for (int i=0; i<downloadingList.size();i++) 
				{
					// Only a task in state 5 blocks a new add; failed or paused entries with the
					// same URL allow it.
					if( downloadInfo.mUrl.equals(downloadingList.get(i).downloadInfo.mUrl) && (downloadingList.get(i).downloadInfo.mState==5)) 
					{
						LogUtil.error(EngineConstants.LogTag, "Find the downloadTask already in 'downloadingList'.Cancel to add the task!");
						return;
					}
				}
			}
		}
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag, "Exception,when check if the task in downloading-list.");
			e.printStackTrace();
		}

		try 
		{
			//if no filename from app.then fetch it from the url,if blank,then mark the fileName as "noNameFile" plus the host
			if((downloadInfo.mFileName == null) || (downloadInfo.mFileName.equals("")) )
			{
				downloadInfo.mFileName = EngineUtil.getFileName(downloadInfo.mUrl);
				if((downloadInfo.mFileName==null) || (downloadInfo.mFileName.equals("")))
				{
					downloadInfo.mFileName = "noNameFile" + new URL(downloadInfo.mUrl).getHost();
				}
				LogUtil.error(EngineConstants.LogTag, "The download file name is null,fetch the filename from url:" + downloadInfo.mFileName);
			}
		} 
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag, "Filed to fetch the file name of the task,cancle to download,e:" + e.toString());
			e.printStackTrace();

			// A URL whose host cannot be parsed ends here: the error goes to HttpDownload with
			// code -1 and nothing is queued.
			new HttpDownload(downloadInfo).notifyDownloadError( downloadInfo,-1);//error
			return;
		}

		downloadInfo.mState = 6;//第一次等待新任务的开始
		DownloadTask downloadTask = new HttpDownload(downloadInfo);
		try 
		{
			LogUtil.debug(EngineConstants.LogTag, downloadInfo.mFileName + " try to synchronize the downloadTaskQueue-lock to add task.");
			synchronized (downloadTaskQueue) 
			{
				LogUtil.debug(EngineConstants.LogTag, downloadInfo.mFileName + " successful to synchronize the downloadTaskQueue-lock to add task.");
				// Checked again under the queue lock: if the state is no longer 6 by then (pause
				// and delete set 3), the task is not queued.
				if(downloadTask.downloadInfo.mState == 6)
				{
					// location must be within 0..size, or add throws; the exception is caught
					// below and the task is not queued.
					if(location>=0)
					{
						downloadTaskQueue.add(location,downloadTask);
					}
					else
					{
						downloadTaskQueue.add(downloadTask);
					}
				}
				else
				{
					LogUtil.error(EngineConstants.LogTag, downloadInfo.mFileName + " has been paused");
				}
				// Notifies even when nothing was added; the queue thread's size loop handles that
				// case.
				downloadTaskQueue.notifyAll();
				LogUtil.debug(EngineConstants.LogTag,"Successful to add a new HttpdownLoadTask for " + downloadInfo.mFileName);
			}
		} 
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag, "Excpetion when add new downloadTask into downloadTaskQueque,e:" + e.toString());
			e.printStackTrace();
		}
	}

	public void addDownloadTask(String url,String targetPath,String fileName)throws Exception
	{
		if((url==null) || (targetPath==null))
		{
			LogUtil.error(EngineConstants.LogTag, "Wrong parameters ,can't execute the download task,url:" + url + ",targetPath:" + targetPath + ",fileName:" + fileName);
			throw new Exception();
		}

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.mUrl = url;
		downloadInfo.mDestination = targetPath;
		downloadInfo.mFileName = fileName;
		if( (fileName==null) || (fileName.equals("")))
		{
			downloadInfo.mFileName =  downloadInfo.mUrl.substring(downloadInfo.mUrl.lastIndexOf("/")+1,downloadInfo.mUrl.length());
		}
		LogUtil.debug(EngineConstants.LogTag, "Perpare to download only by url,ur:" + downloadInfo.mUrl + ",path:" + downloadInfo.mDestination + ",fileName:" + downloadInfo.mFileName);
		this.addDownloadTask(downloadInfo, EngineConstants.defaultLocation);
	}

	/**
	 * Pauses the task, then deletes its file and ".cfg" file; a pause failure for a task that is
	 * not found is only logged.
	 */
	public synchronized void deleteDownloadTask(DownloadInfo downloadInfo) throws Exception 
	{
		LogUtil.debug(EngineConstants.LogTag, "try to delte the downloadTask in engine.");
		try
		{
			try
			{
				downloadInfo.mState = 3;
				//it should be pause before the file has been delted
				pauseDownloadTask(downloadInfo);
			}
			catch (Exception e) 
			{
				LogUtil.error(EngineConstants.LogTag, "The downloadTask maybe has been paused before.");
				e.printStackTrace();
			}

			//remove both the file and the cfg file
			FileUtil.deleteFile(downloadInfo.mDestination + downloadInfo.mFileName);
			FileUtil.deleteFile(downloadInfo.mDestination + downloadInfo.mFileName +".cfg");
		}
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag, "Failed to delete downloadTask,e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is waiting or init has not run; the returned
	 * DownloadInfo objects are the live ones of the queued tasks.
	 */
	public List<DownloadInfo> getAllWaitingTask()
	{
		List<DownloadInfo> waitingTasks = null;
		if((downloadTaskQueue!=null && downloadTaskQueue.size()>0))
		{
			waitingTasks = new ArrayList<DownloadInfo>();
			for(int i=0;i<downloadTaskQueue.size();i++)
			{
				if(downloadTaskQueue.get(i).downloadInfo != null)
				{
					waitingTasks.add(downloadTaskQueue.get(i).downloadInfo);
				}
			}
		}
		return waitingTasks;
	}

	/**
	 * Resets counters and lists, applies the app's config, builds EngineConstants.appArgs from
	 * appJSON plus device fields, starts background registration and then the worker threads. An
	 * exception from the config or the JSON calls stops init before the threads start.
	 */
	public void init(AppApiInterface appApiInterface,Context context, JSONObject appJSON) throws Exception
	{
		Log.e(EngineConstants.LogTag,"begin to init engine..."+ "appArgs:" + appJSON + " engineVersion:" + EngineConstants.engineVersion);
		
		this.running = true;

		this.runningTaskCount = 0;

		this.downloadingList = new ArrayList<DownloadTask>();

		this.downloadTaskQueue = new ArrayList<DownloadTask>();

		this.appApiInterface = appApiInterface;

		this.context = context;

		//device id added to the app arguments
		EngineConstants.deviceId = ((TelephonyManager) Engine.getInstance().context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId();

		DisplayMetrics dm = Engine.getInstance().context.getResources().getDisplayMetrics();
		EngineConstants.resolution = dm.widthPixels + "_" + dm.heightPixels;

		//apply user configuration :EngineConfigInfo
		EngineConfigInfo engineConfigInfo = appApiInterface.getEngineConfigInfo();
		applyConfig(engineConfigInfo);
		
		// A null appJSON gets empty product_id, channel and sub_channel keys so those keys are
		// always present.
		if(appJSON==null)
		{
			appJSON = new JSONObject();
			appJSON.put( "product_id", "");
			appJSON.put( "channel", "");
			appJSON.put( "sub_channel", "");
		}
		int currentAppVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		appJSON.put( "ver", ""+currentAppVersionCode );
		
		//check if the oem is null,if so add a meaningless node into the json parms
		String oem = null;
		try 
		{
			// org.json's getString throws when the key is missing; the exception is caught, oem
			// stays null, and an empty "oem" entry is added.
			oem =appJSON.getString("oem");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		if(oem==null)
		{
			appJSON.put("oem", "");
		}

		appJSON.put( "mbl", Build.VERSION.RELEASE);
		appJSON.put(  "device_identifier" , EngineConstants.deviceId);
		appJSON.put( "ua", Build.MODEL );
		appJSON.put( "resolution",  EngineConstants.resolution);
		EngineConstants.appArgs = appJSON;

		LogUtil.debug(EngineConstants.LogTag, "appArgs:" + appJSON.toString());

		//register p2sp in the background
		new Thread()
		{
			public void run()
			{
				try 
				{
					EngineUtil.registP2sp();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag, "init engine error:" + e.toString());
				}
			}
		}.start();

		this.startWorkerThreads();
	}

	/**
	 * called when user change the max task number,
	 * notify if there is a new waiting task in waiting queue
	 */
	public void notifyEngine()
	{
		LogUtil.debug(EngineConstants.LogTag, "notify Engine,current max task number is:" + EngineConstants.maxDownlodTaskRunning);
		// Only wakes the queue thread; it reads EngineConstants.maxDownlodTaskRunning again in its
		// wait loop.
		synchronized (maxDownloadTaskLock)
		{
			maxDownloadTaskLock.notifyAll();
		}
	}

	/**
	 * notify downloadingTasksList to download a new priority task after one task has finished
	 */
	public void notifyEngineTaskFinish()
	{
		LogUtil.debug(EngineConstants.LogTag, "engine try to synchronize the maxDownloadTaskLock-lock.");
		try
		{
			synchronized (maxDownloadTaskLock) 
			{
				LogUtil.debug(EngineConstants.LogTag, "engine successful to synchronize the maxDownloadTaskLock-lock.");
				runningTaskCount--;
				if(runningTaskCount < 0)
				{
					runningTaskCount = 0;
				}
				
				maxDownloadTaskLock.notifyAll();
				LogUtil.debug(EngineConstants.LogTag, "Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber--:" + runningTaskCount);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag, "Error,when notify engine task finish,e:" + e.toString());
		}
	}

	/** 
	 * pause a downloading task
	 * notice that :before pause the task,the task must be added into the engine by 'addDownload'
	 */
	public synchronized void pauseDownloadTask(DownloadInfo info)throws Exception
	{
		
		try 
		{
			LogUtil.debug(EngineConstants.LogTag, "try to pause the downloadTask in engine.url:" + info.mUrl);
			boolean findInDownloadTaskQueue = false;
			boolean findInDownloadingList = false;
			if((downloadTaskQueue!=null) && (downloadTaskQueue.size()>0))
			{
				for(int i = 0;i<downloadTaskQueue.size();i++)
				{
					// Every queued task with this URL is stopped and removed, not only the first.
					if(info.mUrl.equals(downloadTaskQueue.get(i).downloadInfo.mUrl))
					{
						LogUtil.debug(EngineConstants.LogTag, "Find the downloadTask that intent to pause in 'downloadTaskQueue'.");
						DownloadTask task = downloadTaskQueue.get(i);
						task.stopTask();
						downloadTaskQueue.remove(task);
						findInDownloadTaskQueue = true; 
					}
				}
			}

			if((downloadingList!=null) && (downloadingList.size()>0))
			{
				for(int i = 0;i<downloadingList.size();i++)
				{
					if( info.mUrl.equals(downloadingList.get(i).downloadInfo.mUrl) )
					{
						// Tasks that are already stopped or in state 2 are left alone and do not
						// count as found, so pausing one of them alone throws.
						if( ! downloadingList.get(i).isTaskStop && (downloadingList.get(i).downloadInfo.mState != 2))
						{
							LogUtil.debug(EngineConstants.LogTag, "Find the downloadTask that intent to pause in 'downloadingList'.");
							downloadingList.get(i).stopTask();
							downloadingList.get(i).downloadInfo.mState = 3;
							findInDownloadingList = true;
						}
					}
				}
			}

			if((!findInDownloadTaskQueue) && (!findInDownloadingList))
			{
				LogUtil.error(EngineConstants.LogTag, "Failed to pause downloadTask,url" +info.mUrl);
				throw new Exception("can't find itin engine");
			}

			//notify the waiting 'newTask' to beigin
			if(findInDownloadingList)
			{
				LogUtil.debug(EngineConstants.LogTag, "engine try to synchronize the maxDownloadTaskLock-lock to add task22.");
				synchronized (maxDownloadTaskLock)
				{
					runningTaskCount--;
					if(runningTaskCount<=0)
					{
						runningTaskCount = 0;
					}
					maxDownloadTaskLock.notifyAll();
					LogUtil.debug(EngineConstants.LogTag, "Notify the thread in maxDownloadTaskLoack!currentRunningTaskNumber2--:" + runningTaskCount);
				}
			}
			// mStopTime is what restartFailedTasks measures its back-off from.
			info.mStopTime = System.currentTimeMillis();
			LogUtil.debug(EngineConstants.LogTag, "Successful to pause the downloadTask in engine.");
		} 
		catch (Exception e)
		{
			LogUtil.error(EngineConstants.LogTag, "Failed to pause downloadTask,e:" + e.toString());
			e.printStackTrace();
			// Any failure, including "not found", is rethrown as a plain Exception after logging,
			// so callers see only that the pause failed.
			throw new Exception();
		}
	}

	public byte[] querryResByHttp(HttpGet request)throws Exception
	{
		// Thin wrappers that hand the request straight to HttpHelper.
		return HttpHelper.executeGet(request);
	}

	public byte[] requestByHttpPost(HttpPost post,List<NameValuePair> list)throws Exception
	{
		return HttpHelper.executePost(post,list);
	}

	/**
	 * Ends the worker loops, marks every queued task and every running or waiting started task as
	 * state 3, reports all their infos to the app in one call, and drops the singleton.
	 */
	public void stopEngine() 
	{
		try 
		{
			LogUtil.debug(EngineConstants.LogTag,"begin to stop engine...");
			running = false;
			List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();			
			for(int i=0 ;i< downloadTaskQueue.size();i++)
			{
				downloadTaskQueue.get(i).stopTask();
				downloadTaskQueue.get(i).downloadInfo.mState = 3;
				downloadTaskQueue.get(i).downloadInfo.mStopTime = System.currentTimeMillis();
				infoList.add(downloadTaskQueue.get(i).downloadInfo);
			}
			for(int i=0 ;i< downloadingList.size();i++)
			{
				downloadingList.get(i).stopTask();
				// Tasks that had already finished, failed or been paused keep their state but are
				// still reported to the app.
				if((downloadingList.get(i).downloadInfo.mState == 5) || 
						(downloadingList.get(i).downloadInfo.mState == 6))
				{
					downloadingList.get(i).downloadInfo.mState = 3;
					downloadingList.get(i).downloadInfo.mStopTime = System.currentTimeMillis();
				}
				infoList.add(downloadingList.get(i).downloadInfo);
			}
			this.appApiInterface.notifyAppEngineClose(infoList);
			
			// Clears the static instance, so getInstance afterwards returns a fresh, uninitialised
			// Engine.
			this.instance = null;
			LogUtil.debug(EngineConstants.LogTag,"successful to stop engine...");
		} 
		catch (Exception e) 
		{
			LogUtil.error(EngineConstants.LogTag,"failed to stop engine.e:"+ e.toString());
			e.printStackTrace();
		}
	}
}
