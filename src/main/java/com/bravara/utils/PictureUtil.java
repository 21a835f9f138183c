package com.bravara.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 类介绍		表单选图
 */
public class PictureUtil {

	/**
	 * 从相册选取时，所选图片的uri在data里：把它写进file指向的、要上传的文件。
	 * 没有所选的uri（拍照、剪切的结果已在file里）时什么也不做。
	 */
	public static void copyChosen(Context context, Intent data, Uri file) throws IOException {
		// A null Intent means there is no chosen URI, as happens after taking a photo.
		Uri chosen = data == null ? null : data.getData();
		// If the chosen URI is the target file itself, nothing needs copying.
		if (chosen == null || chosen.equals(file)) {
			return;
		}
		InputStream in = context.getContentResolver().openInputStream(chosen);
		// file.getPath() is opened as a filesystem path, which overwrites the target file.
		FileOutputStream out = new FileOutputStream(file.getPath());
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}
}
