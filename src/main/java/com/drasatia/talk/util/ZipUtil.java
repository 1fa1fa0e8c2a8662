/*
 * Unpacks, builds and inspects zip archives with java.util.zip. unzip streams every entry into a
 * target folder and checks each entry path through resolveEntry so that none lands outside it. zip
 * walks a file or folder recursively through addToZip. readZipEntryStream returns one entry's
 * stream, which owns its ZipFile, and listZipEntries only reports entry names as relative File
 * objects.
 */
package com.drasatia.talk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtil {

	/**
	 * 解压文件到指定目录
	 * 
	 * @param zipFile
	 *            zip文件的绝对路径
	 * @param saveTo
	 *            解压到哪个目录
	 */
	public static void unzip(String zipFile, String saveTo) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		try {
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			if (zipEntry.isDirectory()) {
				// 获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				File folder = resolveEntry(saveTo, szName);
				folder.mkdirs();
			} else {
				File file = resolveEntry(saveTo, szName);
				File parentFile = file.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				// An existing file is kept, and FileOutputStream then truncates it, so its content
				// is replaced.
				file.createNewFile();
				// 获取文件的输出流
				FileOutputStream out = new FileOutputStream(file);
				try {
				int len;
				byte[] buffer = new byte[1024];
				// 读取（字节）字节到缓冲区
				while ((len = inZip.read(buffer)) != -1) {
					// 从缓冲区（0）位置写入（字节）字节
					out.write(buffer, 0, len);
					out.flush();
				}
				} finally {
				out.close();
				}
			}
		}
		} finally {
		inZip.close();
		}
	}

	/**
	 * 解析zip条目在目标目录下的路径，条目不得位于目标目录之外
	 */
	private static File resolveEntry(String saveTo, String szName)
			throws IOException {
		// Both paths are canonical, so .. segments and symbolic links are resolved before they are
		// compared.
		String base = new File(saveTo + File.separator).getCanonicalPath();
		File target = new File(saveTo + File.separator + szName);
		String path = target.getCanonicalPath();
		// Adding the separator stops a sibling such as /data/outer from passing as inside
		// /data/out; e.g. the entry ../x under /data/out resolves to /data/x and throws.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ szName);
		}
		return target;
	}

	/**
	 * 压缩文件或者文件夹
	 * 
	 * @param srcFileString
	 *            要压缩的文件或文件夹
	 * @param zipFileString
	 *            压缩完成的zip路径
	 */
	public static void zip(String srcFileString, String zipFileString)
			throws Exception {

		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFileString));
		try {
		// 创建文件
		File file = new File(srcFileString).getAbsoluteFile();
		// 压缩
		ZipUtil.addToZip(file.getParent() + File.separator, file.getName(),
				outZip);
		// 完成和关闭
		outZip.finish();
		} finally {
		outZip.close();
		}
	}

	/**
	 * 压缩文件
	 */
	private static void addToZip(String folderString, String fileString,
			ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null)
			return;

		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try {
			zipOutputSteam.putNextEntry(zipEntry);
			int len;
			byte[] buffer = new byte[4096];
			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			zipOutputSteam.closeEntry();
			} finally {
			inputStream.close();
			}
		} else {
			//文件夹  
			String fileList[] = file.list();
			//没有子文件和压缩  
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}

			//子文件和递归  
			for (int i = 0; i < fileList.length; i++) {
				ZipUtil.addToZip(folderString, fileString + File.separator
						+ fileList[i], zipOutputSteam);
			}
		}
	}

	/**
	 * 读取zip内的文件流InputStream
	 */
	public static InputStream readZipEntryStream(String zipFile,
			String zipEntryName) throws Exception {
		final ZipFile zf = new ZipFile(zipFile);
		InputStream is;
		try {
			is = zf.getInputStream(zf.getEntry(zipEntryName));
		} catch (Exception e) {
			zf.close();
			throw e;
		}
		// Closing the returned stream also closes the ZipFile, which stays open until then; a
		// failure while opening the entry closes it before the exception is rethrown.
		return new FilterInputStream(is) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					zf.close();
				}
			}
		};
	}

	/**
	 * 获取每一个文件/文件夹 （包括文件和文件夹）
	 */
	public static List<File> listZipEntries(String zipFile,
			boolean includeDir, boolean includeFile) throws Exception {

		List<File> lstFiles = new ArrayList<File>();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		try {
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			if (zipEntry.isDirectory()) {
				// 获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				// These File objects are built from entry names only and point at nothing on disk.
				File folder = new File(szName);
				if (includeDir) {
					lstFiles.add(folder);
				}
			} else {
				File file = new File(szName);
				if (includeFile) {
					lstFiles.add(file);
				}
			}
		}
		} finally {
		inZip.close();
		}

		return lstFiles;
	}
}
