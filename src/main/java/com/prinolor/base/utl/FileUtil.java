package com.prinolor.base.utl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class FileUtil {
	/**
	 * Read-only game data shipped with the app (assets).
	 */
	public static FileHandle getFileHandle(String path) {
		return Gdx.files.internal(path);
	}

	/**
	 * Writable files ("userdata/...") in the app's own storage.
	 */
	public static FileHandle getFileHandleLocal(String path) {
		return Gdx.files.local(path);
	}

	/**
	 * The name without directory or extension: "ui/koacornspt.spt" gives "koacornspt".
	 */
	public static String getShortName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole path is used.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// Only the last extension is removed: "a.b.c" gives "a.b".
		return dot < 0 ? name : name.substring(0, dot);
	}
}
