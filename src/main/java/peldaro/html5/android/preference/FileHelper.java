/*
 * Static file helpers: an existence check, recursive deletion, and the buffered stream copy used
 * by the unzip, download, database and server code.
 */
package peldaro.html5.android.preference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	/**
	 * 查询文件或目录是否存在
	 */
	public static Boolean queryFile(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件，目录连同其中所有文件一起删除
	 */
	public static void deleteAllFile(File file) {
		// Children are removed depth-first before the folder itself, because delete fails on a
		// directory that is not empty. A null listing is skipped.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteAllFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 把输入流的内容全部写入输出流，两个流都不关闭
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
	}
}
