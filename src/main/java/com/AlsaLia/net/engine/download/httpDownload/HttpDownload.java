/*
 * Downloads one HTTP resource into a local data file, split into up to three byte ranges that
 * separate threads fetch and write through one shared random-access file. Each block is a long[]
 * of start offset, inclusive end offset, state (2 means finished) and bytes written so far. To
 * resume, the blocks are read from a JSON .cfg file beside the data file, and threads pass their
 * progress to writeCfgFile as they stop or end. downLoadFile builds the block list and starts the
 * threads. When the size is unknown, one unranged thread learns it through FileSizeCallback and
 * can then start threads for the other blocks. Paths that must restart from scratch first win
 * reserveSingleBlock, which admits one caller, and then call downLoadFile again.
 */
package com.AlsaLia.net.engine.download.httpDownload;

import android.text.TextUtils;

import com.AlsaLia.net.engine.CallBackInterface;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.HttpRequestHelper;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inherited blockList, dataFile, cfgFile and radomDataFile are shared by every
 * BlockDownloadThread of a task, which reaches them as inner-class members rather than through
 * copies.
 */
public class HttpDownload extends DownloadTask {

	/**
	 * Holds each thread started in the current run, including threads a whole-file thread adds
	 * later; reserveSingleBlock and stopTask walk it to stop threads, and each downLoadFile call
	 * clears it.
	 */
	private ArrayList<BlockDownloadThread> downloadThreads;

	/**
	 * Built once from the file name, so it keeps the old name if the name is changed later.
	 */
	private String logPrefix = null;
	/**
	 * Index of the thread that has claimed single-block mode, or negative when none has;
	 * downLoadFile resets it to -1 at the start of every run.
	 */
	private int singleBlockIndex = -1;

	/**
	 * Paths are joined by plain concatenation, so mDestination must end with a separator:
	 * "/sdcard/dl/" and "a.apk" give "/sdcard/dl/a.apk" and "/sdcard/dl/a.apk.cfg". No file is
	 * touched here.
	 */
	public HttpDownload(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		logPrefix = "[" + downloadInfo.mFileName + "]";
		blockList = new ArrayList<long[]>();

		dataFile = new File(downloadInfo.mDestination + downloadInfo.mFileName);
		cfgFile = new File(downloadInfo.mDestination + downloadInfo.mFileName
				+ ".cfg");
	}

	/**
	 * Chooses between a fresh start and a resume, leaving blockList either rebuilt or empty.
	 * Exceptions are logged and swallowed, so downLoadFile continues with whatever list is left.
	 */
	private void initBlockList() {
		try {
			if (blockList != null) {
				blockList.clear();
			} else {
				blockList = new ArrayList<long[]>();
			}
			if (downloadInfo.mIsNewTask) {
				// A new task whose file already exists takes the name FileUtil.modifyFileName
				// returns, and both paths are rebuilt from it.
				if (dataFile.exists()) {
					LogUtil.debug(EngineConstants.LogTag,
							"modifyFileName:" + downloadInfo.mFileName);
					downloadInfo.mFileName = FileUtil.modifyFileName(
							downloadInfo.mDestination, downloadInfo.mFileName);
					dataFile = new File(downloadInfo.mDestination
							+ downloadInfo.mFileName);
					cfgFile = new File(downloadInfo.mDestination
							+ downloadInfo.mFileName
							+ ".cfg");
				}
			} else {
				if (dataFile.exists()) {
					// A task of unknown size cannot resume: its one open block has no end to range to.
					if (!readCfgFile() || downloadInfo.mTotalBytes <= 0) {
						LogUtil.error(EngineConstants.LogTag,
								"the cfg file is not exist,download as new task.");
						resetToNewTask();
					}
				} else {
					LogUtil.error(EngineConstants.LogTag,
							"the data file is not exist,download as new task.");
					resetToNewTask();
				}
			}
			// With a known size, e.g. 8 MB, this yields three blocks; with size 0 the list stays
			// empty and downLoadFile starts an unranged thread to learn the size.
			if (blockList.size() == 0 && downloadInfo.mTotalBytes > 0) {
				calculateBlockNum(downloadInfo.mTotalBytes, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,
					"unExcept splitBlock error:" + e.toString());
		}
	}

	/**
	 * Synchronized so that when several threads race, only the first gets true; later callers get
	 * false and are expected to stop. A negative index just clears the claim. The winner stops
	 * every other thread, not itself, and replaces the list with one block covering the whole file
	 * in state 1 with no bytes. The other threads are stopped before the list is replaced, so
	 * their stopDownload calls store into the old entries instead of indexing past the new single
	 * entry. With mTotalBytes 0 the new block is {0, -1, 1, 0}.
	 */
	private synchronized boolean reserveSingleBlock(int index) {
		if (index < 0) {
			singleBlockIndex = index;
			return true;
		}
		if (singleBlockIndex >= 0) {
			return false;
		}
		singleBlockIndex = index;
		int size = downloadThreads.size();
		for (int i = 0; i < size; i++) {
			if (i != index) {
				downloadThreads.get(i).stopDownload();
			}
		}
		if (blockList != null) {
			blockList.clear();
		} else {
			blockList = new ArrayList<long[]>();
		}
		blockList.add(new long[] { 0, downloadInfo.mTotalBytes - 1, 1, 0 });
		return true;
	}

	/**
	 * Clears blocks and progress so that initBlockList splits afresh and downLoadFile restarts the
	 * clock; the data file on disk is not deleted here.
	 */
	private void resetToNewTask() {
		blockList.clear();
		downloadInfo.mIsNewTask = true;
		downloadInfo.mPercentage = 0.0;
		downloadInfo.mCurrentBytes = 0;
	}

	/**
	 * Expects blockNum, is1000chiRes, isMp2spRes and a blockInfo array whose first blockNum
	 * entries carry url, blockStart, blockEnd, blockState and blockCurrentBytes; extra entries are
	 * ignored. A missing key, a short array or blockNum of 0 or less throws and returns false,
	 * possibly after some flags and blocks were already set. The caller then calls resetToNewTask,
	 * which clears the list.
	 */
	private boolean readCfgFile() {
		if (!cfgFile.exists()) {
			return false;
		}
		try {
			JSONObject cfgJson = new JSONObject(FileUtil.readFile(cfgFile));
			int blockNum = cfgJson.getInt("blockNum");
			if (blockNum <= 0) {
				throw new Exception("analyseCFG blockNum<=0");
			}
			is1000chiRes = cfgJson.getBoolean("is1000chiRes");
			isMp2spRes = cfgJson.getBoolean("isMp2spRes");
			mp2spAddresses = new String[blockNum];
			JSONArray jsonArray = cfgJson.getJSONArray("blockInfo");
			if (blockList != null) {
				blockList.clear();
			} else {
				blockList = new ArrayList<long[]>();
			}
			for (int i = 0; i < blockNum; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				mp2spAddresses[i] = jsonObject.getString("url");
				blockList.add(new long[] { jsonObject.getLong("blockStart"),
						jsonObject.getLong("blockEnd"),
						jsonObject.getLong("blockState"),
						jsonObject.getLong("blockCurrentBytes") });
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,
					"analyseCFG error:" + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Splits at most three ways: up to 1 MiB is one block, over 5 MiB is three, anything between
	 * is two. Each block gets totalSize / blockNum bytes and the last one also takes the
	 * remainder. For 10,000,000 bytes eachSize is 3,333,333, giving [0,3333332], [3333333,6666665]
	 * and [6666666,9999999], the last holding 3,333,334 bytes. With splitBlock false there is
	 * always one block. Every block starts in state 0 with nothing written, and the list is
	 * replaced, not merged.
	 */
	public int calculateBlockNum(long totalSize, boolean splitBlock) {
		LogUtil.debug(EngineConstants.LogTag, "calculateBlockNum totalSize:"
				+ totalSize);
		if (blockList != null) {
			blockList.clear();
		} else {
			blockList = new ArrayList<long[]>();
		}
		int blockNum = 1;
		if (!splitBlock) {
			blockList.add(new long[] { 0, totalSize - 1, 0, 0 });
		} else {
			if (totalSize <= 1 * 1024 * 1024) {
				blockNum = 1;
			} else if (totalSize > 5 * 1024 * 1024) {
				blockNum = 3;
			} else {
				blockNum = 2;
			}
			if (blockNum > 1) {
				long eachSize = totalSize / blockNum;
				for (int i = 0; i < blockNum - 1; i++) {
					blockList.add(new long[] { i * eachSize,
							(i + 1) * eachSize - 1, 0, 0 });
				}
				blockList.add(new long[] { (blockNum - 1) * eachSize,
						totalSize - 1, 0, 0 });
			} else {
				blockList.add(new long[] { 0, totalSize - 1, 0, 0 });
			}
			LogUtil.debug(EngineConstants.LogTag,
					"After calculateBlockNum, the block number is:" + blockNum);
		}
		return blockNum;
	}

	/**
	 * Can also be called from a running thread when a download restarts, so every call clears the
	 * reservation, rebuilds blocks, reopens the file and starts a fresh set of threads. All
	 * failures are logged and swallowed.
	 */
	@Override
	public void downLoadFile() {
		try {
			LogUtil.debug(EngineConstants.LogTag, "start downLoadFile :"
					+ downloadInfo.mFileName + " url:" + downloadInfo.mUrl);
			reserveSingleBlock(-1);
			initBlockList();
			if (downloadInfo.mIsNewTask) {
				downloadInfo.mStopTime = 0;
				downloadInfo.mStartTime = System.currentTimeMillis();
				downloadInfo.mIsNewTask = false;
			} else {
				// Accumulates paused time: a stop at t=1,000 and a resume at t=4,000 adds 3,000 ms
				// to mStopmillis. A clock that moved backwards adds nothing.
				if (downloadInfo.mStopTime != 0) {
					long now = System.currentTimeMillis();
					if (now > downloadInfo.mStopTime) {
						downloadInfo.mStopmillis += (now - downloadInfo.mStopTime);
					}
					downloadInfo.mStopTime = 0;
					LogUtil.debug(EngineConstants.LogTag,
							"downloadInfo.mStopmillis:"
									+ downloadInfo.mStopmillis);
				}
			}
			if (downloadThreads != null) {
				downloadThreads.clear();
			} else {
				downloadThreads = new ArrayList<BlockDownloadThread>();
			}
			// If the file cannot be opened, its name is treated as illegal and replaced by "file",
			// the current millis and the old extension, e.g. "file<millis>.apk". A name with no
			// dot makes substring throw, the outer catch logs it and no thread starts.
			try {
				radomDataFile = new FileUtil.RandomFile(dataFile.getAbsolutePath(), 0);
			} catch (Exception e) {
				e.printStackTrace();
				String modifyFileName = "file"
						+ System.currentTimeMillis()
						+ downloadInfo.mFileName.substring(downloadInfo.mFileName.lastIndexOf("."), downloadInfo.mFileName.length());
				LogUtil.error(EngineConstants.LogTag,
						"the file name is illegal,modify it:"
								+ downloadInfo.mFileName + " to:"
								+ modifyFileName);
				downloadInfo.mFileName = modifyFileName;
				dataFile = new File(downloadInfo.mDestination
						+ downloadInfo.mFileName);
				cfgFile = new File(downloadInfo.mDestination
						+ downloadInfo.mFileName + ".cfg");
				radomDataFile = new FileUtil.RandomFile(dataFile.getAbsolutePath(), 0);
			}
			// 开始下载

			BlockDownloadThread blockDownloadThread;
			// An empty list means the size is unknown, so one unranged thread is started; a single
			// block still gets a ranged thread.
			int blockNum = blockList.size();
			if (blockNum == 0) {
				blockDownloadThread = new BlockDownloadThread(radomDataFile, 0, downloadInfo.mUrl, true);
				downloadThreads.add(blockDownloadThread);
				blockDownloadThread.start();
			} else if (blockNum == 1) {
				blockDownloadThread = new BlockDownloadThread(radomDataFile,0, downloadInfo.mUrl, false);
				downloadThreads.add(blockDownloadThread);
				blockDownloadThread.start();
			} else {
				// A constructor that restarts the download (initBlockInfo) opens a new shared file and
				// starts that download's own threads, so this loop ends there.
				FileUtil.RandomFile file = radomDataFile;
				for (int i = 0; i < blockNum && file == radomDataFile; i++) {
					// The constructor runs initBlockInfo, which may find the block finished and
					// stop the thread before start, in which case run does nothing.
					blockDownloadThread = new BlockDownloadThread(radomDataFile,i, downloadInfo.mUrl, false);
					downloadThreads.add(blockDownloadThread);
					blockDownloadThread.start();
					long[] subBlock = blockList.get(i);
					LogUtil.debug(EngineConstants.LogTag,
							"start download block index:"
									+ i
									+ "start"
									+ subBlock[0]
									+ "end:"
									+ subBlock[1]
									+ "satte:"
									+ subBlock[2]
									+ "download:"
									+ subBlock[3]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag,
					"unExcept downLoadFile error:" + e.toString());
		}
	}

	/**
	 * Sums the bytes written in every block; run compares mCurrentBytes with it so the counter
	 * does not run ahead of the blocks.
	 */
	public long getAllBlockDownloadSize() {
		if (blockList == null) {
			return 0;
		}
		long downloadSize = 0;
		int size = blockList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				long[] subBlock = blockList.get(i);
				downloadSize += subBlock[3];
			}
		}
		return downloadSize;
	}

	/**
	 * A null or empty list counts as finished, which is why the completion checks also compare the
	 * file length with mTotalBytes.
	 */
	public boolean isAllBlockFinsh() {
		if (blockList == null) {
			return true;
		}
		int size = blockList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				long[] subBlock = blockList.get(i);
				if (subBlock[2] != 2L) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only the first stop time is kept, so repeated stops measure the pause from the earliest one.
	 */
	@Override
	public void stopTask() {
		try {
			LogUtil.debug(EngineConstants.LogTag, 
					"Stop task:" + downloadInfo.mName + ",id:" + downloadInfo.objectId);
			isTaskStop = true;
			if (downloadInfo.mStopTime == 0) {
				downloadInfo.mStopTime = System.currentTimeMillis();
			}
			// Threads are stopped before the shared file is closed, so a write that fails on the
			// closed file is not reported as a download error.
			if (downloadThreads != null && downloadThreads.size() > 0) {
				int size = downloadThreads.size();
				for (int i = 0; i < size; i++) {
					downloadThreads.get(i).stopDownload();
				}
			}
			try {
				if (radomDataFile != null) {
					radomDataFile.close();
					// Nulled so that a second stopTask does not close the file again.
					radomDataFile = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.LogTag, 
					"unExcept error when stopTask e:" + e.toString());
		}
	}

	/**
	 * Fetches one block, or the whole file when wholeFile is set. Only a whole-file thread passes
	 * itself to HttpRequestHelper.execute as the callback for size and redirects; ranged threads
	 * pass null.
	 */
	public class BlockDownloadThread extends Thread implements CallBackInterface {

		private int blockIndex;
		private boolean wholeFile;
		private String url;
		/**
		 * The same array object as the block's entry in blockList, so updates to it change that
		 * entry directly; the later set calls store the same reference again.
		 */
		private long[] blockInfo = null;
		private FileUtil.RandomFile randomFile = null;
		/**
		 * Checked between reads; stopDownload sets it but does not interrupt a read that is
		 * blocking.
		 */
		private boolean stopped = false;

		/**
		 * A ranged thread binds to its block here. If initBlockInfo throws, for example on an
		 * index beyond the list, the error is printed and blockInfo stays null, which run treats
		 * as a whole-file request.
		 */
		public BlockDownloadThread(FileUtil.RandomFile randomFile, int blockIndex, String url, boolean wholeFile) {
			this.blockIndex = blockIndex;
			this.url = url;
			this.wholeFile = wholeFile;
			this.randomFile = randomFile;
			if (!wholeFile) {
				try {
					initBlockInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * A block is finished when its bytes reach its length or its state is 2, and both fields
		 * are then made consistent: a block [0,999] with 1000 bytes in state 0 becomes state 2
		 * with 1000 bytes. A finished block always ends in stopDownload, so run skips it; an
		 * unfinished one is left as is.
		 */
		private void initBlockInfo() {
			blockInfo = blockList.get(this.blockIndex);
			if(blockInfo[3] >= blockInfo[1]-blockInfo[0]+1
					|| blockInfo[2] == 2L) {
				LogUtil.debug(EngineConstants.LogTag, 
						"initBlockInfo blockIndex:"+blockIndex+" is finished");
				if (blockInfo[3] != blockInfo[1]-blockInfo[0]+1
						|| blockInfo[2] != 2L) {
					blockInfo[2] = 2L;
					blockInfo[3] = blockInfo[1]-blockInfo[0]+1;
					blockList.set(blockIndex, blockInfo);
				}
				boolean blockComplete = isAllBlockFinsh();
				// The task is done when every block is state 2 or its size is unknown; the file's
				// length alone proves nothing, since the last block's final byte sets it. If the
				// file is then short, it is deleted and fetched again from the start by whichever
				// thread wins the reservation.
				if (downloadInfo.mTotalBytes <= 0 || blockComplete) {
					// With mTotalBytes 0 or less this check never holds, so an unknown-size task
					// is reported finished.
					if (dataFile.length() < downloadInfo.mTotalBytes) {
						LogUtil.error(EngineConstants.LogTag,
								"initBlockInfo,length is lower than TotalBytes,fileName:"
										+ downloadInfo.mFileName);
						if (!reserveSingleBlock(blockIndex)) {
							stopDownload();
							return;
						} else {
							FileUtil.deleteFile(dataFile.getAbsolutePath());
							blockList.clear();
							blockList.add(new long[] { 0, downloadInfo.mTotalBytes - 1, 0, 0 });

							writeCfgFile();
							// Marking the thread stopped first keeps its run idle and makes the
							// stopDownload below do nothing, so the old block is not stored into
							// the new single-block list.
							stopped = true;
							downLoadFile();
						}
					} else {
						LogUtil.debug(EngineConstants.LogTag, 
								"initBlockInfo downloadFinish fileName："+downloadInfo.mFileName
								+" blockIndex:"+blockIndex);
						downloadFinish(downloadInfo);
						// When completion was decided by an unknown size, every block is marked
						// done so isAllBlockFinsh agrees.
						if (!blockComplete) {
							int size = blockList.size();
							for (int i=0; i<size; i++) {
								blockList.get(i)[2] = 2L;
							}
						}
					}
				}

				stopDownload();
			}
		}

		@Override
		public void FileSizeCallback(long totalDownloadBytes, boolean allowSplit) {
			if (EngineConstants.p2spEnabled && !isMp2spRes) {
				if (!EngineUtil.checkInFilter(downloadInfo.mUrl)) {
					LogUtil.debug(EngineConstants.LogTag,
							"target url is not in Filter,prepare to request p2sp url.");
					try {
						mp2spAddresses = EngineUtil.getFastUrl(
								downloadInfo.mUrl, 5000);
						LogUtil.debug(EngineConstants.LogTag,
								"p2sp getFastUrl:" + mp2spAddresses[0]);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.error(EngineConstants.LogTag,
								"getFastUrl error:" + e.toString());
					}
					if (!isMp2spRes && mp2spAddresses != null
							&& mp2spAddresses.length >= 2
							&& !TextUtils.isEmpty(mp2spAddresses[0])) {
						LogUtil.debug(EngineConstants.LogTag,
								"use  p2sp address to download all tasks");
						// Only the reservation winner switches the task; it resets size and
						// blocks, stops itself and deletes both files before restarting.
						if (reserveSingleBlock(blockIndex)) {
							try {
								LogUtil.debug(EngineConstants.LogTag,
										"begin to redownload, use  p2sp url:"
												+ downloadInfo.mUrl);
								isMp2spRes = true;
								downloadInfo.mUrl = mp2spAddresses[0];

								downloadInfo.mIsNewTask = true;
								downloadInfo.mTotalBytes = 0;
								blockList.clear();

								stopDownload();
								dataFile.delete();
								cfgFile.delete();
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.debug(
										EngineConstants.LogTag,
										"unExcept error when FileSizeCallback e:"
												+ e.toString());
							}
							// With no data file, an empty list and size 0, this run starts one
							// unranged thread against the new url.
							downLoadFile();
						} else {
							stopDownload();
						}
						return;
					}
				}
			}
			// A size of 0 or less changes nothing here; run then adds an open-ended block once the
			// stream is open.
			if (totalDownloadBytes > 0) {
				downloadInfo.mTotalBytes = totalDownloadBytes;
				calculateBlockNum(totalDownloadBytes, allowSplit);
				initBlockInfo();
				if (blockInfo != null) {
					blockList.set(blockIndex, blockInfo);
					writeCfgFile();
				}
			}
		}

		@Override
		public void RedirectUrlCallback(String correctUrl) {
			downloadInfo.mUrl = correctUrl;
			downloadInfo.mRedirectFileName = EngineUtil
					.getFileName(correctUrl);
			LogUtil.error(EngineConstants.LogTag,
					"fileName:" + downloadInfo.mFileName + " get redirectUrl:"
							+ correctUrl + ",prepare to set the redirectFileName");
		}

		@Override
		public void run() {
			HttpGet httpGet = null;
			InputStream inputStream = null;
			DefaultHttpClient httpClient = null;
			HttpEntity httpEntity = null;
			if (!stopped) {
				try {
					LogUtil.debug(EngineConstants.LogTag,
							"start downLoadblock :" + blockIndex + " mFileName:" + downloadInfo.mFileName);
					httpClient = new DefaultHttpClient();
					try {
						// Spaces are the only characters escaped here. If HttpGet still rejects
						// the url, it is rebuilt from its parts with illegal characters in the
						// path and query quoted.
						httpGet = new HttpGet(url.replace(" ", "%20"));// 处理不规范的url
					} catch (Exception e) {
						URL tmpUrl = new URL(url);
						String protocol = tmpUrl.getProtocol();
						String host = tmpUrl.getHost();
						int port = tmpUrl.getPort();
						String file = tmpUrl.getPath();
						httpGet = new HttpGet(new URI(protocol, null, host, port,
								file, tmpUrl.getQuery(), null));
						e.printStackTrace();
						LogUtil.error(EngineConstants.LogTag,
								"BlockDownloadThread HttpGet url is　illegal ,modify the url to"
										+ url + ",e:" + e.toString());
					}
					// The resume point is start plus bytes done: block [3333333,6666665] with 1000
					// bytes written asks for "bytes=3334333-6666665".
					long startp = 0;
					if (!wholeFile) {
						try {
							startp = blockInfo[0]
									+ blockInfo[3];
						} catch (Exception e) {
							e.printStackTrace();
							// A null blockInfo makes the NullPointerException land here and turns
							// the thread into an unranged request.
							wholeFile = true;
							LogUtil.error(
									EngineConstants.LogTag,
									"Error,When set range in block downloading process ,may be blockInfo is null:"
											+ e.toString());
						}
					}

					if (wholeFile) {
						// FileSizeCallback can run inside this call, rebuilding blockList and
						// binding blockInfo, or restarting the task and stopping this thread.
						httpEntity = HttpRequestHelper.execute(httpClient, httpGet, this);
						inputStream = HttpRequestHelper.getInputStream(httpEntity);
						if (!stopped && blockInfo == null) {
							// No positive length came back, so FileSizeCallback set no block: the
							// file is one open-ended block, which the stream's end finishes.
							blockInfo = new long[] { 0, Long.MAX_VALUE - 1, 0, 0 };
							blockList.add(blockInfo);
						}
					} else {
						httpGet.setHeader("RANGE", "bytes=" + startp + "-"
								+ blockInfo[1]);
						httpEntity = HttpRequestHelper.execute(httpClient, httpGet, null);
						inputStream = HttpRequestHelper.getInputStream(httpEntity);
					}

					if (!stopped && httpEntity != null) {
						// Figure out whether the httpEntity's content
						// is equals to the block's remaining size
						if (httpEntity.getContentLength() > (blockInfo[1]
								- startp + 1)) {
							LogUtil.error(EngineConstants.LogTag, 
									"the server not support breakpoint,fileName:"
											+ downloadInfo.mFileName
											+ " currentByte:"
											+ downloadInfo.mCurrentBytes
											+ " download size:"
											+ blockInfo[3]
											+ "contentLength:"+httpEntity.getContentLength());
							wholeFile = false;
							blockInfo[0] = 0;
							blockInfo[3] = 0;
							blockInfo[1] = downloadInfo.mTotalBytes - 1;
							if (!reserveSingleBlock(blockIndex)) {
								stopDownload();
								return;
							}
							// The winner switches to the single block, in state 1, that
							// reserveSingleBlock just built.
							blockIndex = 0;
							blockInfo = blockList.get(0);
						}
					}

					if (!stopped && inputStream != null) {
						LogUtil.debug(EngineConstants.LogTag,
								"begin download blockIndex:"+blockIndex
								+"fileName:"
								+ downloadInfo.mFileName
								+ " currentByte:"
								+ downloadInfo.mCurrentBytes
								+ " block start:"+blockInfo[0]
								+",end:"+blockInfo[1]
								+",download:"+blockInfo[3]);
						try {
							int readSize = 0;
							// A whole-file thread still holding block 0 starts threads for blocks
							// 1 onward on the same file, since the split was only known once its
							// own response arrived.
							if (wholeFile && blockList.size() > 1) {
								int size = blockList.size();
								BlockDownloadThread subThread;
								for (int j = 1; j < size; j++) {
									subThread = new BlockDownloadThread(randomFile,j, downloadInfo.mUrl, false);
									downloadThreads.add(subThread);
									subThread.start();
								}
							}
							byte[] buffer = new byte[5120];
							LogUtil.debug(EngineConstants.LogTag, 
									"begin to start blockIndex:"+blockIndex
									+"filename:" + downloadInfo.mFileName
									+" download complete blockInfo[3]："+blockInfo[3]);
							long currentPosition;
							int writeSize;
							// A read happens before stopped is checked, so after a stop one chunk
							// may be read and then discarded.
							while ((readSize = inputStream.read(buffer, 0, 5120)) > 0
									&& !stopped) {
								currentPosition = blockInfo[3]
										+ blockInfo[0];
								// Writes land at start plus bytes done, so a resumed block
								// continues where it stopped.
								writeSize = randomFile.write(buffer, 0, readSize,currentPosition);
								if (writeSize == -1) {
									LogUtil.error(EngineConstants.LogTag,
											logPrefix
													+ " Failed to write into local file,maybe some issues from storage device.");
									throw new IOException();
								}
								downloadInfo.downloadedInGap += writeSize;
								blockInfo[3] += writeSize;
								long downloadedBytes = getAllBlockDownloadSize();
								// mCurrentBytes grows only while it is not above the block total,
								// which keeps it from running ahead of the blocks.
								if (downloadInfo.mCurrentBytes <= downloadedBytes) {
									downloadInfo.mCurrentBytes += writeSize;
								}
								blockList.set(blockIndex, blockInfo);
							}
							// 如果线程是正常跳出保存数据
							if (!stopped
									&& blockInfo[3] >= blockInfo[1]
											- blockInfo[0]+1) {
								blockInfo[2] = 2L;
								blockInfo[3] = blockInfo[1]
										- blockInfo[0]+1;
							}
							HttpRequestHelper.consumeEntity(httpEntity);
						} catch (SocketTimeoutException e) {
							LogUtil.error(EngineConstants.LogTag, 
									logPrefix
											+ "SocketTimeoutException in HttpDownlod process,"
											+ e.toString());
							if (!stopped) {
								notifyDownloadError(downloadInfo, 0);
								return;
							} else {
								e.printStackTrace();
							}
						} catch (SocketException e) {
							LogUtil.error(EngineConstants.LogTag, 
									logPrefix
											+ "SocketException in HttpDownlod process,"
											+ e.toString());
							if (!stopped) {
								notifyDownloadError(downloadInfo, 0);
								return;
							} else {
								e.printStackTrace();
							}
						} catch (IOException e) {
							LogUtil.error(EngineConstants.LogTag, 
									logPrefix
											+ "IOException in HttpDownlod process,"
											+ e.toString());
							if (!stopped) {
								notifyDownloadError(downloadInfo, 1);
								return;
							} else {
								e.printStackTrace();
							}
						} catch (Exception e) {
							LogUtil.error(EngineConstants.LogTag, 
									logPrefix
											+ "Exception in HttpDownlod process,"
											+ e.toString());
							if (!stopped) {
								notifyDownloadError(downloadInfo, -1);
								return;
							} else {
								e.printStackTrace();
							}
						} finally {
							// Runs on every path out of the read, early returns included; shutting
							// down the connection manager releases this client's connections.
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (Exception e) {
									LogUtil.error(EngineConstants.LogTag,
											logPrefix
													+ "Exception in Closing inputstream from server,"
													+ e.toString());
									e.printStackTrace();
								}
							}
							if (httpClient != null) {
								try {
									httpClient.getConnectionManager()
											.shutdown();
								} catch (Exception e) {
									LogUtil.error(EngineConstants.LogTag,
											"Exception when close httpClient,e:"
													+ e.toString());
									e.printStackTrace();
								}
							}
						}
					} else {
						LogUtil.error(EngineConstants.LogTag,
								logPrefix
								+ "HttpDownload failed!can't get the inputStream from the Server:"
								+ downloadInfo.mUrl);
						if (!stopped) {
							notifyDownloadError(downloadInfo, 0);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.LogTag, 
							"unExcept BlockDownload error:" + e.toString());
					if (!stopped) {
						notifyDownloadError(downloadInfo, -1);
						return;
					}
				}
			}

			// 判断是否下载完整
			try {
				if (!stopped) {
					if (blockInfo != null) {
						// State 1 left by the reservation is turned back to 0, so a stored
						// unfinished block is in state 0.
						if (blockInfo[2] == 1L) {
							blockInfo[2] = 0L;
						}
						LogUtil.debug(EngineConstants.LogTag,
										"after downLoadblock :"
												+ blockIndex
												+ " mFileName:"
												+ downloadInfo.mFileName
												+ " blockInfo[3]:"
												+ blockInfo[3]);
						blockList.set(blockIndex, blockInfo);
					}
					boolean blockComplete = isAllBlockFinsh();
					// As in initBlockInfo: done when every block is, or the size is unknown and
					// the stream has ended.
					if (downloadInfo.mTotalBytes <= 0 || blockComplete) {
						LogUtil.debug(EngineConstants.LogTag,
								logPrefix
										+ " Finish to download File,path:"
										+ dataFile.getAbsolutePath());
						// With 10,000,000 expected and 9,990,000 on disk, the file is deleted and
						// fetched again as one block by the reservation winner; the other threads
						// stop.
						if (dataFile.length() >= downloadInfo.mTotalBytes) {
							LogUtil.debug(EngineConstants.LogTag, 
									"downloadFinish fileName："+downloadInfo.mFileName
									+" blockIndex:"+blockIndex);
							downloadFinish(downloadInfo);
							return;
						} else {
							LogUtil.error(EngineConstants.LogTag,
											"download complete,length is lower than TotalBytes,fileName:"
													+ downloadInfo.mFileName
													+ " length:"
													+ dataFile.length()
													+ " mTotalBytes:"
													+ downloadInfo.mTotalBytes);
							if (!reserveSingleBlock(blockIndex)) {
								stopDownload();
							} else {
								FileUtil.deleteFile(dataFile.getAbsolutePath());
								blockList.clear();
								blockList.add(new long[] { 0,downloadInfo.mTotalBytes - 1, 0, 0 });

								writeCfgFile();
								// Set before the restart so the save below does not write this
								// thread's old block over the new single-block list.
								stopped = true;
								downLoadFile();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag, 
						"after block download check is complete error:" + e.toString());
			}

			// 终止线程，保存线程数据
			try {
				// Saves the block when the thread ends on its own and has not been stopped.
				if (!stopped && blockInfo != null) {
					blockList.set(blockIndex, blockInfo);
					writeCfgFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag,
						"unExcept stopDownload error:" + e.toString());
			}
		}

		/**
		 * Only the first call does anything. It stores this block's progress and hands the list to
		 * writeCfgFile; the stream is not closed here, so run exits after its current read.
		 */
		public void stopDownload() {
			try {
				if (!stopped) {
					stopped = true;
					if (blockInfo != null) {
						blockList.set(blockIndex, blockInfo);
						writeCfgFile();
						LogUtil.debug(EngineConstants.LogTag,
								"stopDownload index:" + blockIndex+" block start:"+blockInfo[0]
								+",end:"+blockInfo[1]
								+",download:"+blockInfo[3]
								+",current:" + downloadInfo.mCurrentBytes);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag,
						"unExcept stopDownload error:" + e.toString());
			}
		}
	}
}
