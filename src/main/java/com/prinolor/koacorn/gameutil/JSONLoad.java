/*
 * Loads JSON files through FileUtil handles and caches each parsed JSONObject by file name, so
 * later requests return the same object until clear empties the cache. The constructor stores the
 * newest instance in the static live field.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONLoad {
    public static JSONLoad live = null;
    
	ArrayMap<String,JSONObject> mImageMap = new ArrayMap<String,JSONObject>();
	public JSONLoad() {
		live = this;
	}

	
	public JSONObject getJSONObject(String fileName) {
		JSONObject jObject = mImageMap.get(fileName);
		// A missing file is never cached, so every later call checks the disk and prints the
		// message again.
		if (jObject == null) {
			
			FileHandle fh = FileUtil.getFileHandle(fileName);
			if (!fh.exists()) {
				System.out.println(String.format("FILE_NOT_FOUND %s", fileName));
				jObject = null;
			}
			else {
				// The buffer is sized from the byte length, so multibyte UTF-8 text leaves
				// trailing NUL characters in it. Reads repeat until the stream ends or the buffer
				// is full.
				Reader reader = fh.reader("UTF-8");
				char cReaderBuf[] = new char[(int) fh.length()];
				try {
					int readsize = 0, n;
					while (readsize < cReaderBuf.length && (n = reader.read(cReaderBuf, readsize, cReaderBuf.length - readsize)) > 0) readsize += n;
					reader.close();
				}
				catch(IOException e) {
					e.printStackTrace();
				}
				String sReaderBuf = String.valueOf(cReaderBuf);
				
				try {
					jObject = new JSONObject (new JSONTokener(sReaderBuf));
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves jObject null and stores that null; because a stored null
				// looks like a miss, the next call reads and parses the file again.
				mImageMap.put(fileName, jObject);
			}
		}
		
		return jObject;
	}
	
	
	// 메모리를 해제한다.
	public void clear()	{
		for(int ii=0; ii<mImageMap.size; ii++) {
			String filename = mImageMap.getKeyAt(ii);
			JSONObject object = mImageMap.get(filename);
		}
		mImageMap.clear();
	}
}
