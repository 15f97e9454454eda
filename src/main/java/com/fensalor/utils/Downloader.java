/*
 * Downloads one URL into a local file over several parallel HTTP range requests, reporting
 * progress and completion through broadcasts. download() marks the object busy and runs
 * startParts() on a background thread, which reads the content length, presizes the file and
 * starts one PartThread per byte range. Each part copies its bytes to its own offset, and copy()
 * feeds addCompleteSize(), which turns the shared byte total into a percent and reports only
 * changes. partFinished() counts the parts; once all have reported, it clears the busy state and
 * sends the success broadcast unless a part failed. The counters are cleared only by init(), so it
 * belongs before each download().
 */
package com.fensalor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：先取文件大小，再把文件分成 threadCount 段，每段一个线程用 HTTP Range 取回，
 * 写进本地文件的对应位置。进度和完成都用广播通知。
 */
public class Downloader {

	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;

	/** 进度广播，带 position 和 completesize（已完成的百分数 0-100）；为 null 时不发 */
	protected String mProgressAction = "down.file.completesize";
	/** 完成广播，带 isdownsuccess=true、url 和 position */
	protected String mSuccessAction = "down.file.downsuccess";

	private String mUrl;
	private String mLocalFile;
	private int mThreadCount;
	private Context mContext;
	private Handler mHandler;
	private int mPosition;

	/**
	 * Written by the download and part threads and read by isdownloading() from other threads,
	 * hence volatile.
	 */
	private volatile int mState = INIT;
	private long mFileSize;
	private long mCompleteSize;
	/**
	 * The last percent sent, used to suppress repeats; init() sets it to -1 so that a first 0% is
	 * still reported.
	 */
	private int mLastPercent;
	/**
	 * The number of parts started, the number that have reported, and whether any reported
	 * failure; together they decide when partFinished() ends the download and how.
	 */
	private int mPartCount;
	private int mFinishedParts;
	private boolean mFailed;

	/**
	 * @param handler 不为 null 时进度也发给它：what 1，arg1 = position，arg2 = 百分数
	 */
	public Downloader(String url, String localFile, int threadCount, Context context, Handler handler,
			int position) {
		mUrl = url;
		mLocalFile = localFile;
		mThreadCount = threadCount;
		mContext = context;
		mHandler = handler;
		mPosition = position;
	}

	public boolean isdownloading() {
		return mState == DOWNLOADING;
	}

	/** 清零进度，准备新的一次下载 */
	public void init() {
		mFileSize = 0;
		mCompleteSize = 0;
		mLastPercent = -1;
		mPartCount = 0;
		mFinishedParts = 0;
		mFailed = false;
	}

	/** 在后台线程里开始下载，调用后 isdownloading() 即为 true */
	public void download() {
		mState = DOWNLOADING;
		new Thread() {
			public void run() {
				try {
					startParts();
				} catch (IOException e) {
					Log.e("Downloader", "download failed: " + mUrl, e);
					// Only failures before the parts start land here; a failed part reports
					// through partFinished() instead.
					mState = INIT;
				}
			}
		}.start();
	}

	private void startParts() throws IOException {
		File file = new File(mLocalFile);
		// Missing parent folders are created so that RandomAccessFile can create the file.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		HttpURLConnection conn = open();
		// An unknown length comes back as -1, which takes the single-connection path below.
		mFileSize = conn.getContentLengthLong();
		if (mFileSize <= 0) {
			// 服务器没给长度，就用这一个连接整份取回
			InputStream in = conn.getInputStream();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.setLength(0);
			// A limit of Long.MAX_VALUE means copy until the stream ends; no percent is broadcast
			// on this path because mFileSize is not positive.
			copy(in, raf, Long.MAX_VALUE);
			raf.close();
			in.close();
			conn.disconnect();
			// Counting one part lets partFinished(true) reach the completion branch at once.
			mPartCount = 1;
			partFinished(true);
			return;
		}
		conn.disconnect();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// Presizing lets each part write at its own offset without any part having to extend the
		// file.
		raf.setLength(mFileSize);
		raf.close();
		// At most mThreadCount parts, never more parts than bytes and at least one; a 10-byte file
		// with 3 threads gives 3 parts.
		mPartCount = (int) Math.max(1, Math.min(mThreadCount, mFileSize));
		long block = mFileSize / mPartCount;
		for (int i = 0; i < mPartCount; i++) {
			long begin = i * block;
			// Blocks are equal and the last part takes the remainder: 10 bytes in 3 parts gives a
			// block of 3 and ranges 0-2, 3-5 and 6-9.
			long end = i == mPartCount - 1 ? mFileSize - 1 : begin + block - 1;
			new PartThread(begin, end).start();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/** 读到 left 字节或流结束为止，返回没读到的字节数 */
	private long copy(InputStream in, RandomAccessFile raf, long left) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// A read never asks for more than left bytes, so a part stops exactly at its range end
		// even if the stream carries more.
		while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
			raf.write(buffer, 0, len);
			left -= len;
			addCompleteSize(len);
		}
		return left;
	}

	/**
	 * Synchronized because every part thread adds to the same total.
	 */
	private synchronized void addCompleteSize(int len) {
		mCompleteSize += len;
		if (mFileSize <= 0) {
			return;
		}
		// Integer percent: 2,500 of 10,000 bytes gives 25, and listeners hear only when this
		// number changes.
		int percent = (int) (mCompleteSize * 100 / mFileSize);
		if (percent == mLastPercent) {
			return;
		}
		mLastPercent = percent;
		if (mProgressAction != null) {
			Intent intent = new Intent(mProgressAction);
			intent.putExtra("position", mPosition);
			intent.putExtra("completesize", percent);
			mContext.sendBroadcast(intent);
		}
		if (mHandler != null) {
			mHandler.obtainMessage(1, mPosition, percent).sendToTarget();
		}
	}

	private synchronized void partFinished(boolean success) {
		if (!success) {
			mFailed = true;
		}
		mFinishedParts++;
		// Completion waits until every part has reported, whether it succeeded or not.
		if (mFinishedParts < mPartCount) {
			return;
		}
		// The busy state clears on both outcomes, before anything is logged or broadcast.
		mState = INIT;
		if (mFailed) {
			Log.e("Downloader", "download failed: " + mUrl);
			return;
		}
		Intent intent = new Intent(mSuccessAction);
		intent.putExtra("isdownsuccess", true);
		intent.putExtra("url", mUrl);
		intent.putExtra("position", mPosition);
		mContext.sendBroadcast(intent);
	}

	/** 下载 [begin, end] 这一段 */
	private class PartThread extends Thread {
		private long mBegin;
		private long mEnd;

		PartThread(long begin, long end) {
			mBegin = begin;
			mEnd = end;
		}

		public void run() {
			boolean success = false;
			try {
				HttpURLConnection conn = open();
				conn.setRequestProperty("Range", "bytes=" + mBegin + "-" + mEnd);
				InputStream in = conn.getInputStream();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// 服务器不认 Range，整份发回：跳到本段开头
					for (long skip = mBegin; skip > 0;) {
						long n = in.skip(skip);
						if (n <= 0) {
							break;
						}
						skip -= n;
					}
				}
				RandomAccessFile raf = new RandomAccessFile(mLocalFile, "rw");
				raf.seek(mBegin);
				// The part counts as a success only if the whole range arrived; a stream that ends
				// early leaves a positive remainder.
				success = copy(in, raf, mEnd - mBegin + 1) == 0;
				raf.close();
				in.close();
				conn.disconnect();
			} catch (IOException e) {
				Log.e("Downloader", "part " + mBegin + "-" + mEnd + " failed: " + mUrl, e);
			}
			// Reached after an exception too, so the finished count can still reach mPartCount.
			partFinished(success);
		}
	}
}
