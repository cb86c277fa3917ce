/*
 * Each start request names one package to watch and carries its intent, with a "package_time" and
 * a serialized "apps" extra. InstallThread polls every second for installed packages; it moves
 * each one to the open map, launches it, and starts OpenThread if that is not running. OpenThread
 * polls the top running task every second and, when it matches a waiting package, reports the open
 * through DataLoader, records the action, and broadcasts if ScoreManager grants points. onStart
 * and both threads synchronize on the service instance to share the two maps and the running
 * flags. The service stops itself once nothing is waiting or the 30-minute window since the latest
 * package_time has passed.
 */
package net.bradavo.show;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

/**
 * 此服务，启动一个线程，不断查看待安装的包名，安装完成后打开该应用，
 * 并检测当前前台应用的包名，若与此包名一致，则发送打开统计并检查加分
 * 此服务，在线程没有包名需要检测的时候自动销毁
 * 超过30分钟后停止检测
 */
public class MonitorService extends Service {

	private ActivityManager mActivityManager;
	/**
	 * Package name to starting intent for packages not yet installed. It is null whenever nothing
	 * is waiting, and every access holds the service's lock.
	 */
	private HashMap <String,Intent> install_package_nameS;
	/**
	 * Packages already launched, waiting to be seen as the foreground task. It is created lazily
	 * by InstallThread and set back to null when emptied.
	 */
	private HashMap <String,Intent> open_package_nameS;
	private boolean openThreadIsRuning = false;
	private boolean installThreadIsRuning = false;
	/**
	 * Milliseconds from the latest start intent, shared by both timeouts. A missing extra gives 0,
	 * which makes the 30-minute check end a thread after its first pass.
	 */
	private long package_time;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		L.v("CountService", "on destroy");
	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		L.e("service start", "service start");
		// A sticky restart after the process was killed brings no intent and nothing to watch.
		if (intent == null) {
			stopSelf(startId);
			return;
		}
		if(install_package_nameS==null) {
			install_package_nameS = new HashMap<String,Intent>();
		} 
		// A repeated package name replaces the earlier intent. package_time is overwritten, which
		// restarts the shared 30-minute window.
		install_package_nameS.put(intent.getStringExtra("package_name"), intent);
		package_time  = intent.getLongExtra("package_time", 0);
		startInstallThread();
	}
	/**
	 * 检测应用是否已安装，安装后打开应用
	 */
	class InstallThread extends Thread{
		private boolean installFlag = true;
		public void run() {
			// Already set by startInstallThread. It is reset here and in each branch that ends the
			// loop, so a later onStart can start a new thread.
			installThreadIsRuning = true;
			while (installFlag) {
				synchronized (MonitorService.this) {
				if(install_package_nameS!=null && install_package_nameS.size()>0){
					// Installed names are collected into installed and removed only after the loop.
					// Removing them from the map during this iteration would throw
					// ConcurrentModificationException.
					Iterator iter = install_package_nameS.entrySet().iterator();
					List<String> installed = new ArrayList<String>();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						if(Util.isAppInstalled(MonitorService.this, (String)entry.getKey())){
							installed.add((String)entry.getKey());
							if(open_package_nameS==null){
								open_package_nameS = new HashMap<String,Intent>();
							}
							open_package_nameS.put((String)entry.getKey(),(Intent)entry.getValue());
							// The launch happens while the service lock is held, before OpenThread
							// could see the app in the foreground.
							openProgram((String)entry.getKey());
							if(!openThreadIsRuning){
								openThreadIsRuning = true;
								new OpenThread().start();
							}
						}
					}
					if(installed.size()>0){
						for(int i = 0;i<installed.size();i++){
							install_package_nameS.remove(installed.get(i));
						}
					}
					// Setting the map to null when it empties makes the next onStart create a
					// fresh one.
					if(install_package_nameS.size()<=0){
						installFlag = false;
						installThreadIsRuning = false;
						install_package_nameS.clear();
						install_package_nameS = null;
					}
				}else{
					installFlag = false;
					installThreadIsRuning = false;
				}
				}
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					
				}
				synchronized (MonitorService.this) {
				// On timeout, packages still waiting to install are dropped and the thread returns
				// without stopping the service.
				if(installFlag && System.currentTimeMillis()-package_time>30*60*1000){
					installFlag =false;
					 installThreadIsRuning = false;
					install_package_nameS.clear();
					install_package_nameS = null;
					return;
				}
				}
			}
		}
	}
	class OpenThread extends  Thread{
		private boolean openFlag = true;
		public OpenThread(){}
		public void run() {
			openThreadIsRuning = true;
			while(openFlag){
				// Polls once a second for the package of the top running task, and compares it
				// with the packages waiting to be opened. The list is empty when no task is seen.
				List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
				// An empty task list gives "", which is then looked up as a package name.
				String packageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
				synchronized (MonitorService.this) {
				if(open_package_nameS.size()>0){
					if(open_package_nameS.containsKey(packageName)){
						// The open is reported before the package is removed, so each package is
						// counted once.
						sendOpenCount(open_package_nameS.get(packageName));
						open_package_nameS.remove(packageName);
						if(open_package_nameS.size()<=0){
							openFlag = false;
							openThreadIsRuning = false;
							open_package_nameS.clear();
							open_package_nameS = null;
							// The service stops only when no installs are still waiting, because
							// InstallThread needs the service alive.
							if((install_package_nameS == null) || (install_package_nameS.size()<=0)){
								installThreadIsRuning = false;
								stopThisService();
							}
							return;
						}  
					}
				}else{
					openFlag = false;
					openThreadIsRuning = false;
					open_package_nameS.clear();
					open_package_nameS = null;
					if(install_package_nameS == null || install_package_nameS.size()<=0){
						installThreadIsRuning = false;
						stopThisService();
					}
				}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					
				}
				synchronized (MonitorService.this) {
				// This uses the same window as InstallThread, measured from the latest
				// package_time.
				if(openFlag && System.currentTimeMillis()-package_time>30*60*1000){
					openFlag =false;
					openThreadIsRuning = false;
					open_package_nameS.clear();
					open_package_nameS = null;
					if((install_package_nameS == null) || (install_package_nameS.size()<=0)){
						installThreadIsRuning = false;
						stopThisService();
					}
					return;
				}
				}
			}
		}
	}
	
	private void startInstallThread(){
		// Starts the install-check thread only when one is not already running.
		if(!installThreadIsRuning){
			installThreadIsRuning = true;
			new InstallThread().start();
		}
	}
	private void stopThisService(){
		stopSelf();
	}
	private void openProgram(String packageName){
		new Launch(MonitorService.this).LaunchAppByPackageName(packageName);
	}
	private void sendOpenCount(Intent intent){
		L.d(MainLoadCavasUtil.ADMOGO, "send Open Count");
		sendCount(intent, 3);
	}
	private void sendCount(Intent intent, int flags) {
		// The "apps" extra is assumed present; its pkName keys the stored record.
		Apps apps = (Apps) intent.getSerializableExtra("apps");
		DataLoader dl = new DataLoader(this);
		dl.sendCountsForInstallAndActive(apps);
		int curAct = 3;
		new AppRecordDao(this).updateCurAct(apps.pkName, curAct);
		// The stored record and the apps object both get action 3 before the score checks and the
		// broadcast.
		apps.curact = curAct;

		ScoreManager sm = new ScoreManager(MonitorService.this);
		// Because || short-circuits, the check with 3 runs only if the check with 2 returns false.
		// Either success broadcasts the updated apps under the "Apps" extra.
		if (sm.checkPlusScore(apps, 2)
				|| sm.checkPlusScore(apps, 3)) {
			Intent backIntent = new Intent(MainLoadCavasActivity.ACTION);
			backIntent.putExtra("Apps", apps);
			sendBroadcast(backIntent);
		}
	}
}
