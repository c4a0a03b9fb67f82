package peldaro.html5.android.preference;

import java.io.File;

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
}
