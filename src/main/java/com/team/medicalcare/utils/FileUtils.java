/*
 * Writes a stream to external storage with optional progress callbacks, and deletes files there.
 * Paths are appended directly to the storage root, so they should start with "/".
 */
package com.team.medicalcare.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件读写，路径均相对于SD卡根目录
 */
public class FileUtils {
	private DialogOption dialogoption;

	private String sdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void setDialogoption(DialogOption dialogoption) {
		this.dialogoption = dialogoption;
	}

	public void deleteFile(String path) {
		File file = new File(sdPath() + path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把输入流写到SD卡的 path/fileName，边写边通过 DialogOption 报告进度（百分比）
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input, long length) {
		File dir = new File(sdPath() + path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				total += count;
				if (dialogoption != null && length > 0) {
					// Progress is computed in long arithmetic; for example, 4096 of 10000 bytes
					// gives 409600/10000 = 40. A length of 0 or less turns reporting off.
					dialogoption.showData(1, (int) (total * 100 / length), null);
				}
			}
			output.flush();
			return file;
		} catch (IOException e) {
			if (dialogoption != null) {
				// Flag -1 signals failure and the method returns null; flag 1 above carries a
				// percentage.
				dialogoption.showData(-1, 0, e.getMessage());
			}
			return null;
		} finally {
			try {
				// The input is closed here as well, so callers hand the stream over to this
				// method.
				input.close();
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface DialogOption {
		void showData(int flag, int count, String error);
	}
}
