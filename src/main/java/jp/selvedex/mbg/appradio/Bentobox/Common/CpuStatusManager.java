/*
 * Samples per-core and overall CPU counters from /proc/stat about every 500 ms on a background
 * thread, and logs usage percentages and JVM heap use. The first getInstance call creates the one
 * instance, and its constructor starts that thread, so asking for the manager also starts the
 * polling. Each cycle builds new CpuTime snapshots holding the new counters and the previous
 * sample's counters. The overall snapshot goes in a volatile field; per-core snapshots go in a map
 * guarded by this object's lock, which readers query by names such as cpu0.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CpuStatusManager {
	private static CpuStatusManager sInstance = null;

	/**
	 * Keyed by the first token of each per-core line, such as cpu0; each value is replaced by a
	 * new snapshot every cycle rather than changed in place.
	 */
	private HashMap<String, CpuTime> cpuTimeMap = new HashMap<String, CpuTime>();
	/**
	 * Set from the 12-token overall line; volatile because the update thread writes it while
	 * callers read it without the lock.
	 */
	private volatile CpuTime sCpuTime;

	private static final long UPDATE_TIME = 500;
	UpdateThread mThread = null;

	private CpuStatusManager() {
		mThread = new UpdateThread();
		mThread.start();
	}

	static public CpuStatusManager getInstance() {
		if (null == sInstance) {
			sInstance = new CpuStatusManager();
		}

		return sInstance;
	}

	public synchronized int getCpuCount() {
		if (cpuTimeMap != null) {
			return cpuTimeMap.size();
		}

		return 0;
	}

	public CpuTime getTotalCpuTime() {
		return sCpuTime;
	}

	/**
	 * Looks up cpu0, cpu1 and so on up to the map size, which is re-read on each pass; a name
	 * missing from the map puts null in the list.
	 */
	public List<CpuTime> getAllCpuTime() {
		List<CpuTime> list = new ArrayList<>();

		for (int i = 0; getCpuCount() > i; i++) {
			list.add(getCpuTime(i));
		}

		return list;
	}

	public CpuTime getCpuTime(int num) {
		return getCpuTime("cpu" + num);
	}

	/**
	 * Returns null until a cycle has parsed a line with this name.
	 */
	public synchronized CpuTime getCpuTime(String name) {
		return cpuTimeMap.get(name);
	}

	/**
	 * Reads all of /proc/stat through a cat child process, then parses each line whose first
	 * space-separated token contains cpu; any read or number-parse error propagates to the update
	 * thread.
	 */
	private void updateCpuTime() throws Exception {

		String[] cmdline = { "/system/bin/cat", "/proc/stat" };
		ProcessBuilder builder = new ProcessBuilder(cmdline);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		StringBuffer sb = new StringBuffer();
		try {
			byte[] bs = new byte[1024];
			int len;
			while ((len = in.read(bs)) != -1) sb.append(new String(bs, 0, len));
		} finally {
			// Destroying the process and closing all three streams frees its pipes even when the
			// read loop throws.
			process.destroy();
			in.close();
			process.getErrorStream().close();
			process.getOutputStream().close();
		}

		// Splits on CRLF, a lone CR or LF, and the Unicode line, paragraph and next-line
		// separators.
		String[] lines = sb.toString().split("\r\n|[\n\r\u2028\u2029\u0085]");

		for (int i = 0; lines.length > i; i++) {
			String cpuLine = lines[i];
			// Splitting on one space keeps empty tokens, so the overall line, which has two spaces
			// after cpu, gives 12 tokens with an empty v[1], while a line such as cpu0 gives 11.
			String[] v = cpuLine.split(" ");

			if (v[0] != null && v[0].contains("cpu")) {
				CpuTime time = null;
				boolean isGlobal = false;

				if (v.length == 12) {
					sCpuTime = updateCpuTime(sCpuTime, v);
					time = sCpuTime;
					isGlobal = true;
				}
				else {
					time = cpuTimeMap.get(v[0]);
					if (time != null) {
						time = updateCpuTime(time, v);
					}
					else {
						time = updateCpuTime(time, v);
					}
					// Only the put is locked; parsing runs outside the lock, so readers wait just
					// for the map write.
					synchronized (this) {
						cpuTimeMap.put(v[0], time);
					}
				}

				outputCPULogs(isGlobal, time);
			}
		}

		// Heap figures from Runtime describe this JVM, not device memory.
		long memory = CpuStatusManager.getUsedMemory();
		outputMemoryLogs(memory);
	}

	private void outputCPULogs(boolean isGlobal, CpuTime time) {
		StringBuilder sb = new StringBuilder();

		if (time != null) {
			if (isGlobal) {
				sb.append("TOTAL:");
				sb.append("\n");
			}
			else {
				sb.append(time.cpuName);
				sb.append("\n");
			}

			sb.append("CPU(user):" + time.getUserPercent() + "%");
			sb.append(", ");
			sb.append("CPU(nice):" + time.getNicePercent() + "%");
			sb.append(", ");
			sb.append("CPU(system):" + time.getSystemPercent() + "%");
			sb.append(", ");
			sb.append("CPU(idle):" + time.getIdlePercent() + "%");
			sb.append(", ");
			sb.append("CPU(iowait):" + time.getIoWaitPercent() + "%");
			sb.append(", ");
			sb.append("CPU(irq):" + time.getIrqPercent() + "%");
			sb.append(", ");
			sb.append("CPU(softirq):" + time.getSoftIrqPercent() + "%");
			sb.append(", ");
			sb.append("CPU(steal):" + time.getStealPercent() + "%");
			sb.append("\n");
		}
		else {
			sb.append("Exception in getCpuTime.");
		}

		Log.d("LOG_CPU", sb.toString());
	}

	private void outputMemoryLogs(Long memory) {
		Log.d("LOG_MEMORY", memory + "KB");
	}

	/**
	 * Builds a new snapshot from eight counters starting at index base, and takes the previous
	 * snapshot's current counters as its old counters, so percentages cover one cycle. With no
	 * previous snapshot it becomes its own baseline: every delta is zero and each percentage works
	 * out as 0/0, which gives NaN.
	 */
	private CpuTime updateCpuTime(CpuTime time, String[] v) {
		if (time == null) {
			time = null;
		}

		CpuTime ct = new CpuTime();
		int base = 0;

		// For example, 12 tokens give base 2, so user is v[2]; 11 tokens give base 1, so user is
		// v[1].
		if (v.length == 12) {
			base = 2;
		}
		else if (v.length == 11) {
			base = 1;
		}

		ct.cpuName = v[0];
		ct.cpuUser = Long.parseLong(v[base + 0]);
		ct.cpuNice = Long.parseLong(v[base + 1]);
		ct.cpuSystem = Long.parseLong(v[base + 2]);
		ct.cpuIdle = Long.parseLong(v[base + 3]);
		ct.cpuIoWait = Long.parseLong(v[base + 4]);
		ct.cpuIrq = Long.parseLong(v[base + 5]);
		ct.cpuSoftIrq = Long.parseLong(v[base + 6]);
		ct.cpuSteal = Long.parseLong(v[base + 7]);

		if (time != null) {
			ct.setOldCpuTime(time);
		}
		else {
			ct.setOldCpuTime(ct);
		}

		return ct;
	}

	/**
	 * メモリ総量を取得.
	 *
	 * @return メモリ総量　KB単位
	 */
	public static long getTotalMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() / 1024;
	}

	/**
	 * 未使用メモリを取得.
	 * @return 未使用メモリ　KB単位
	 */
	public static long getFreeMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.freeMemory() / 1024;
	}

	/**
	 * 使用中メモリを取得.
	 *
	 * @return 使用メモリ　KB単位
	 */
	public static long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Dividing by 1024 truncates to whole KB.
		return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
	}

	/**
	 * Loops with no stop condition; an exception from one cycle is printed and the loop keeps
	 * going.
	 */
	class UpdateThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    updateCpuTime();
                    Thread.sleep(UPDATE_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

	/**
	 * One sample of cumulative counters for a single stat line plus the prior sample's counters;
	 * its fields are set only while updateCpuTime builds it, so a reader holding it sees fixed
	 * values.
	 */
	public static class CpuTime {
		public String cpuName = "";
		public long cpuUser = 0;
		public long cpuNice = 0;
		public long cpuSystem = 0;
		public long cpuIdle = 0;
		public long cpuIoWait = 0;
		public long cpuIrq = 0;
		public long cpuSoftIrq = 0;
		public long cpuSteal = 0;

		public long oldCpuUser = 0;
		public long oldCpuNice = 0;
		public long oldCpuSystem = 0;
		public long oldCpuIdle = 0;
		public long oldCpuIoWait = 0;
		public long oldCpuIrq = 0;
		public long oldCpuSoftIrq = 0;
		public long oldCpuSteal = 0;

		public void setOldCpuTime(CpuTime ct) {
			this.oldCpuUser = ct.cpuUser;
			this.oldCpuNice = ct.cpuNice;
			this.oldCpuSystem = ct.cpuSystem;
			this.oldCpuIdle = ct.cpuIdle;
			this.oldCpuIoWait = ct.cpuIoWait;
			this.oldCpuIrq = ct.cpuIrq;
			this.oldCpuSoftIrq = ct.cpuSoftIrq;
			this.oldCpuSteal = ct.cpuSteal;
		}

		/**
		 * The change in this sum since the old sum is the total ticks in the interval, which every
		 * percentage divides by.
		 */
		public long getCpuSumTime() {
			return this.cpuUser + this.cpuNice + this.cpuSystem
					+ this.cpuIdle + this.cpuIoWait + this.cpuIrq + this.cpuSoftIrq + this.cpuSteal;
		}

		public long getOldCpuSumTime() {
			return this.oldCpuUser + this.oldCpuNice + this.oldCpuSystem
					+ this.oldCpuIdle + this.oldCpuIoWait + this.oldCpuIrq + this.oldCpuSoftIrq + this.oldCpuSteal;
		}

		public double getUserPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuUser - this.oldCpuUser);
			// Share of the interval spent in this counter, cut down to one decimal: 123 of 400
			// ticks gives 0.3075 × 1000 = 307.5, floored to 307, divided by 10 = 30.7.
			return Math.floor(divider / (double) dividend * 1000)/10;
		}

		/**
		 * This getter and the ones below use getUserPercent's formula, each on its own counter.
		 */
		public double getNicePercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuNice - this.oldCpuNice);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}

		public double getSystemPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuSystem - this.oldCpuSystem);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}

		public double getIdlePercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuIdle - this.oldCpuIdle);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}

		public double getIoWaitPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuIoWait - this.oldCpuIoWait);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}
		public double getIrqPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuIrq - this.oldCpuIrq);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}
		public double getSoftIrqPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuSoftIrq - this.oldCpuSoftIrq);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}
		public double getStealPercent() {
			long dividend = getCpuSumTime() - getOldCpuSumTime();
			long divider = (this.cpuSteal - this.oldCpuSteal);
			return Math.floor(divider / (double) dividend * 1000)/10;
		}
	}
}
