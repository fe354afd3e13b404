/*
 * Saves and restores the player's nickname and unique id as a small JSON file, and asks the server
 * to load that account. getIDBackupFileName picks the path: on Android, the game's external
 * storage folder (null when it is unavailable), and elsewhere the local "userdata" folder.
 * saveIDBackupFile writes the "ID" and "SID" keys there, and loadIDBackupFile reads them back into
 * a nickname_uniqid, leaving empty strings when the file or a key is missing. restoreClicked ties
 * these together: without storage permission it only requests it, so the load happens on a later
 * call; with permission it reads the file and, if a nickname was found, sends a "load" command
 * built by getCommand.
 */
package com.prinolor.koacorn.formlogin;

import com.prinolor.base.BaseApp;
import com.prinolor.base.MainActivity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginUtil {
	
	/**
	 * Holds the result of the last restoreClicked that had permission, and stays null before that.
	 */
	nickname_uniqid localdata = null;
	
	// 외부 메모리에 쓰기 위해 퍼미션이 필요하다
	static boolean isExternalStoragePermission()   {
		// Only the Android launcher is cast to MainActivity, and every other platform reports the
		// permission as granted.
		if ( Gdx.app.getType() == Application.ApplicationType.Android ) {
			return ( (MainActivity)Gdx.app ).isExternalStoragePermission();
		}
		return true;
	}
	
	void requestExternalStoragePermission()   {
		if ( Gdx.app.getType() == Application.ApplicationType.Android ) {
			( (MainActivity)Gdx.app ).requestExternalStoragePermission();
		}
	}

	// 로컬 백업 파일 경로
	public String getIDBackupFileName()   {
		String result = null;
		String fname = "id.txt";
		String fpath;
		if ( Gdx.app.getType() == Application.ApplicationType.Android ) {
			// 모바일 경로
			fpath = ((MainActivity)Gdx.app).getGameExternalStoragePath("koacorn");
			// A null path is passed on to callers, and saveIDBackupFile and loadIDBackupFile skip
			// the file when it is null.
			if ( fpath == null ) return null;  // 외부 메모리 에러는 null
			result = fpath + "/" + fname;
		} else {
			// 컴퓨터 경로
			fpath = "userdata";
			result = fpath + "/" + fname;
		}
		return result;
	}
	
	// 로컬 백업 파일 경로
	public static String getIDBackupFileName(String fname)   {
		String result = null;
		String fpath;
		
		if ( isExternalStoragePermission() == false ) {
			return result;
		}
		
		
		if ( Gdx.app.getType() == Application.ApplicationType.Android ) {
			// 모바일 경로
			fpath = ((MainActivity)Gdx.app).getGameExternalStoragePath("koacorn");
			if ( fpath == null ) return null;  // 외부 메모리 에러는 null
			result = fpath + "/" + fname;
		} else {
			// 컴퓨터 경로
			fpath = "userdata";
			result = fpath + "/" + fname;
		}
		return result;
	}

	/**
	 * True only when the file exists and has a non-zero length, so an empty file left by a failed
	 * save counts as no backup.
	 */
	public static boolean isIDBackupFile(String fileName)   {
		boolean result = false;
		FileHandle fh = new FileHandle(fileName);
		if ( fh.exists() ) {
			int flength = (int) fh.length();
			if ( flength != 0 ) {
				result = true;
			}
		}
		return result;
	}

	public void saveIDBackupFile(String nickname, String uniqid)   {
		String line="";
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ID", nickname);
			jObject.put("SID", uniqid);
			// Indents the JSON by 2 spaces; if a put fails, line stays "" and an empty file is
			// still written.
			line = jObject.toString(2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		String fname = getIDBackupFileName();
		if ( fname == null ) return;  // 외부 메모리 에러
		char[] cbuf = line.toCharArray();
		FileHandle fh = new FileHandle(fname);
		// The false argument overwrites any earlier backup instead of appending to it.
		Writer writer = fh.writer(false, "UTF-8");
		try {
			writer.write(cbuf);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public nickname_uniqid loadIDBackupFile()   {
		nickname_uniqid result = new nickname_uniqid();
		String fileName = getIDBackupFileName();
		if ( fileName == null ) return result;  // 외부 메모리 에러
		FileHandle fh = new FileHandle(fileName);
		if ( fh.exists() ) {
			int flength = (int) fh.length();
			if ( flength != 0 ) {
				int readsize=0;
				// The buffer is sized by the file's byte length, which is at least the character
				// count for UTF-8 text, so one read can take the whole file.
				char[] cbuf = new char[ (int) fh.length()];
				Reader reader = fh.reader("UTF-8");
				try {
					readsize = reader.read(cbuf);
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// substring drops the unused tail of the buffer: a 40-byte file holding 30
				// characters gives readsize 30. If the read failed, readsize stays 0, parsing the
				// empty string fails, and the result keeps its empty fields.
				String str = String.valueOf(cbuf).substring(0,readsize);
				try {
					JSONObject jobj = new JSONObject(new JSONTokener(str));
					if ( jobj.has("ID") ) result.nickname = jobj.getString("ID");
					if ( jobj.has("SID") ) result.uniqid = jobj.getString("SID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * For example, getCommand("load", "abc", "") gives {"cmd":"load","id":"user.abc","data":""},
	 * in unindented form and in whatever key order JSONObject produces.
	 */
	String getCommand(String cmd,String id,String data) throws JSONException   {
		JSONObject jobj = new JSONObject();
		jobj.put("cmd", cmd );
		jobj.put("id", "user." + id);
		jobj.put("data", data);
		return jobj.toString();
	}
	
	void restoreClicked()   {
		if ( isExternalStoragePermission() == false ) {
			requestExternalStoragePermission();
		} else {
			localdata = loadIDBackupFile();
			// An empty nickname means there was no readable backup, so no request is sent; the
			// uniqid is not part of the request.
			if ( !localdata.nickname.equals("") ) {
				try {
					String str = getCommand("load",localdata.nickname,"");
					BaseApp.live.httpAcornCommand.htj_user3.send(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Both fields start as "", so readers can call equals on them without a null check; as an
	 * inner class, each instance belongs to a LoginUtil.
	 */
	class nickname_uniqid {
		String nickname="";
		String uniqid="";
	}
	
}
