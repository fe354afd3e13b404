package com.prinolor.base.utl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks data files against a list in `sha256sum` output form ("<64 hex>  texts/x.csv" a line).
 */
public class FileHash {
	Array<String> files = new Array<String>();
	ObjectMap<String, String> listed = new ObjectMap<String, String>();

	public void addFile(String path) {
		files.add(path);
	}

	public void addCompare(String listPath) {
		for (String line : FileUtil.getFileHandle(listPath).readString("UTF-8").split("\n")) {
			// Blank lines and lines that do not split into exactly two fields are skipped.
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2)
				listed.put(parts[1].startsWith("*") ? parts[1].substring(1) : parts[1], parts[0].toLowerCase());
		}
	}

	/**
	 * Returns 0 when every added file is listed with its SHA-256, else the number that are not.
	 */
	public int check() {
		int mismatches = 0;
		for (String path : files) {
			// A file missing from the list gets null here and is counted as a mismatch.
			if (!sha256(FileUtil.getFileHandle(path).readBytes()).equals(listed.get(path)))
				mismatches++;
		}
		return mismatches;
	}

	static String sha256(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
