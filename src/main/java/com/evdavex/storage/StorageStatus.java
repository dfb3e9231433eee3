/*
 * Classifies the state of device storage and reports its space, based on the app root directory
 * from AppPaths. getStatus checks the storage state string and then the root directory, and
 * isAvailable and the path checks build on it. The size methods use StatFs, with long-returning
 * calls from API 18 and the older int calls before that. They return UNKNOWN_SIZE's code -3 on any
 * failure. Each constant pairs a numeric code with a display message.
 */
package com.evdavex.storage;

import android.os.Environment;
import android.os.StatFs;

import com.evdavex.io.PathUtils;
import com.evdavex.platform.AppPaths;

import java.io.File;

/**
 * 手机存贮设备状态
 */
public enum StorageStatus {
	/**
	 * 正常
	 */
	NORMAL(0, ""),
	/**
	 * 设备不可用
	 */
	UNAVAILABLE(-1, ""),
	/**
	 * 设备准备中
	 */
	PREPARING(-2, "正在准备 USB 存储设备..."),
	/** 
	 * 存储空间不足
	 */
	UNKNOWN_SIZE(-3, "存储空间不足"),
	/**
	 * 无权访问或无读写权限
	 */
	NO_PERMISSION(-4, "需要读写手机存储权限"),
	;
	
	private final String description;
	private final int code;
	
	private StorageStatus(int code,String name) {
		// The constructor's name parameter is the text returned by getDescription().
		this.description = name;
		this.code = code;
	}
	
	private static long availableBlocks(StatFs state) {
		// Before API 18 the int-returning calls are used and widened to long, so later products
		// are computed in long.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			return state.getAvailableBlocksLong();
		}
		return state.getAvailableBlocks();
	}
	
	private static long blockSize(StatFs state){
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			return state.getBlockSizeLong();
		}
		return state.getBlockSize();
	}
	
	private static long blockCount(StatFs state) {
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			return state.getBlockCountLong();
		}
		return state.getBlockCount();
	}
	
	/**
	 * 手机存储是否可用
	 */
	public static boolean isAvailable(){
		// Only NORMAL counts as available; PREPARING, UNAVAILABLE and NO_PERMISSION all give
		// false.
		return NORMAL == getStatus();
	}
	
	/**
	 * 手机可否进行读写
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isWritableFile(File file){
		if (file == null){
			return isAvailable();
		}
		// Anything that is not an existing regular file, including a directory or a file not yet
		// created, is judged by its parent; for example a missing "/sdcard/app/a.png" is judged by
		// "/sdcard/app".
		if (!file.isFile()){
			file = file.getAbsoluteFile().getParentFile();
		}
		// Returns true if the file is either writable or readable.
		return file.canWrite() || file.canRead();
	}
	
	/**
	 * 手机可否进行读写
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isWritablePath(String path){
		if (path == null){
			return isAvailable(); 
		}
		// Private app paths return true without a check, external paths depend only on the storage
		// state, and any other path is checked on disk.
		if (PathUtils.isPrivatePath(path)){
			return true;
		}else if (PathUtils.isExternalPath(path)){
			return isAvailable();
		}
		path = path.replaceFirst("file://", "");
		return isWritableFile(new File(path));
	}

	/**
	 * 获取手机存贮设备状态
	 */
	public static StorageStatus getStatus() {
		String state = AppPaths.getStorageState();
		// "checking" is tested first because it is not the mounted state and would otherwise fall
		// through to UNAVAILABLE.
		if ("checking".equals(state)) {
			return PREPARING;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return UNAVAILABLE;
		}
		String rootPath = getRootPath();
		File rootDirectory = new File(rootPath);
		if (!rootDirectory.isDirectory()) {
			return UNAVAILABLE;
		} else if (!rootDirectory.canWrite() && !rootDirectory.canRead()) {
			// NO_PERMISSION is returned only when the root is neither writable nor readable;
			// either permission alone gives NORMAL.
			return NO_PERMISSION;
		}
		return NORMAL;
	}

	public final String getDescription() {
		return description;
	}

	public final int getCode() {
		return code;
	}

	/** 
	 * 获取手机存贮设备可用空间，单位byte
	 */
	public static long getAvailableSize() {
		StatFs statFs = null;
		try {
			String rootPath = getRootPath();
			statFs = new StatFs(rootPath);
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				return statFs.getAvailableBytes();
			}
			// The multiplication is in long to avoid overflow: 4096-byte blocks times 1,000,000
			// blocks is 4,096,000,000, which is above Integer.MAX_VALUE.
			return blockSize(statFs) * availableBlocks(statFs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failures return -3, so callers must treat a negative result as unknown rather than as a
		// size.
		return UNKNOWN_SIZE.getCode();
	}

	/**
	 * 取得手机存贮总空间，单位byte
	 * 
	 * @return 可返回error，值为StorageStatus.UNKNOWN_SIZE.getCode()
	 */
	public static long getTotalSize() {
		StatFs statFs = null;
		try {
			statFs = new StatFs(getRootPath());
			int api = android.os.Build.VERSION.SDK_INT;
			if (api >= 18) {
				return statFs.getTotalBytes();
			}
			return blockSize(statFs) * blockCount(statFs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UNKNOWN_SIZE.getCode();
	}
	
	/**
	 * Filled on the first call to getRootPath and never refreshed, so later changes to AppPaths'
	 * root directory are not seen.
	 */
	private static String cachedRootPath = null;
	/**
	 * 返回应用目录
	 */
	public static String getRootPath() {
		if (cachedRootPath == null){
			cachedRootPath = AppPaths.getRootDirectory().getAbsolutePath();
		}
		return cachedRootPath;
	}

}
