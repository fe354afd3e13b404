/*
 * Holds user options, the sound-effect and music volumes on a 0-100 scale plus free-form string
 * key/value pairs, and saves them as XML rooted at optionpref. save builds the XML with
 * saveToString and writes it through StringToFile, which on Android prefixes "AraCrypt1 " and
 * encodes the content. load resets the volumes, reads the file with StringFromFile, which decodes
 * when that prefix is present, and parses the text with loadFromString. Other code reaches the
 * instance through live, which the constructor sets.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.CryptAcorn;
import com.prinolor.base.utl.FileUtil;
import com.prinolor.base.utl.ParseUtil;
import com.prinolor.koacorn.gameutil.StringDB;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

public class OptionPref {

	public static OptionPref live = null;
	
	public static String mMainFileName = "userdata/koacornoptionpref.xml";
	
	/**
	 * Percent values with a default of 50; the play-volume getters turn them into the 0..1 range.
	 */
	public int 			sevolume = 50;
	public int 			bgmvolume = 50;
	
	/**
	 * Keys are written as XML element names on save, so a key has to be a valid element name or
	 * the saved file will not parse back.
	 */
	HashMap<String, String>	mNameValues = new HashMap<String, String>();
	
	public OptionPref(){
		live = this;
	}
	
	public void setValue( String key, String value ){
		mNameValues.put( key, value );
	}
	
	public String getValue( String key, String defvalue ){
		// A key that is missing, or mapped to null, yields defvalue.
		return ( mNameValues.get(key) != null ? mNameValues.get(key) : defvalue );
	}
	
	// Blocked chat nicknames, kept under "BlockList" joined by ',' (a nickname holds only letters
	// and digits).
	public ArrayList<String> getBlockList(){
		return StringDB.getTokens( getValue("BlockList", ""), "," );
	}
	
	String getChildElementValue( XmlReader.Element element, String name, String defaultvalue ){
		
		XmlReader.Element e = element.getChildByName(name);
		// Returns the value attribute of the named child, or defaultvalue when there is no such
		// child.
		return ( e != null ? e.get("value") : defaultvalue );
	}
	
	public static boolean isFile( String filename ){
    	FileHandle fh = FileUtil.getFileHandleLocal(filename);
    	// An empty file counts as absent, which matches StringFromFile returning "" for it.
    	return ( fh.exists() && fh.length() != 0 );
    }
	
	
	/**
	 * Returns false, leaving every field unchanged, when parsing fails or the root is not
	 * optionpref. Volume attributes that are missing fall back to "50".
	 */
	public boolean loadFromString( String string ){
		
		boolean loaded = false;
		
		XmlReader reader = new XmlReader();
		XmlReader.Element element = null;
		
		try{
			element = reader.parse(string);
		}catch(SerializationException ee){
			ee.printStackTrace();
			return loaded;
		}
		
		if ( element == null || element.getName() == null || element.getName().compareTo( "optionpref" ) != 0 ){ return loaded; }
		

		sevolume = ParseUtil.toInt( element.getAttribute("sevolume", "50" ) );
		bgmvolume = ParseUtil.toInt( element.getAttribute("bgmvolume", "50" ) );
		
		for (int i=0; i<element.getChildCount(); i++){
			
			XmlReader.Element child = element.getChild(i);
			
			// Reads any child whose name starts with "namevalues". Each grandchild's tag is a key
			// and its value attribute is the value, with "" when the attribute is missing. Entries
			// are merged into the map, so keys not present in the file keep their old values.
			if ( child.getName().startsWith("namevalues") ){
				
				for ( int j=0; j<child.getChildCount(); j++ ){

					XmlReader.Element ele = child.getChild(j);
					String key = ele.getName();
					String value = ele.getAttribute( "value", "" );
					
					mNameValues.put( key, value );
				}				
			}
		}
		
		loaded = true;
		return loaded;
	}
	
	public String saveToString()
	{
		StringWriter stringWriter = new StringWriter();

		XmlWriter xml = new XmlWriter( stringWriter );

		try {

			// Produces, for example, <optionpref sevolume="50"
			// bgmvolume="70"><namevalues><BlockList value="a,b"/></namevalues></optionpref>, with
			// the keys in HashMap iteration order. Every element opened needs its own pop.
			xml.element("optionpref")
				.attribute("sevolume", sevolume)
				.attribute("bgmvolume", bgmvolume);

			xml.element("namevalues");
			
			for ( String key : mNameValues.keySet() ){
				
				xml.element( key).attribute("value", mNameValues.get(key) );
				xml.pop();
			}
			xml.pop(); // namevalues
			xml.pop(); // optionpref
			xml.close();

		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the result is "", and save then writes that empty text to the file.
			return "";
		}

		String result = stringWriter.toString();
		try {
			stringWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
    
	public boolean save( String filename ){

		String content = saveToString();
	   
	   return StringToFile( filename, content );
	}
	
	
    public boolean load( String filename ){
    	
    	// Resets the volumes to 50 first, so a failed parse still leaves them at their defaults.
    	clear();
    	
    	String text = StringFromFile( filename  );
 	   
    	return loadFromString( text );
    }
    

    private void clear(){
		sevolume = 50;
		bgmvolume = 50;
    }
    
    public float getSEPlaySoundVolume() {
    	
    	// For example, 75 becomes 0.75, 150 is clamped to 1 and -10 is clamped to 0.
    	float f = (float)sevolume / 100f;
		if ( f > 1f ) f = 1f;
		if ( f < 0f ) f = 0f;
		return f;
	}


    public float getBGBPlaySoundVolume() {
    	
    	float f = (float)bgmvolume / 100f;
		if ( f > 1f ) f = 1f;
		if ( f < 0f ) f = 0f;
		return f;
	}
    
    
    private static String StringFromFile(String filename){
    	
    	// Returns "" when the file is missing or empty.
    	FileHandle fh = FileUtil.getFileHandleLocal(filename);
    	String result = "";
    	
    	if ( !fh.exists() ){ return result;
		} else if ( fh.length() == 0 ){ return result;
    	} else{
    		Reader reader = fh.reader("UTF-8");
    		
    		int readsize = 0;
    		// The buffer is sized by the byte length, which is at least the number of UTF-8 chars,
    		// so the reads fit in it; substring trims the unused tail.
    		char[] cbuf = new char[ (int)fh.length() ];
    		
    		try{
    			int n;
    			while ( readsize < cbuf.length && (n = reader.read(cbuf, readsize, cbuf.length-readsize)) > 0 ) readsize += n;
    			reader.close();
    			System.out.println("StringFromFile LoadFileSize :" + readsize);
    		}catch(IOException e){
    			e.printStackTrace();
    		}
    		
    		result = String.valueOf(cbuf).substring(0, readsize);
    		
        	// xml Crypt파일 앞에 "AraCrypt1 " << 인식자
    		if ( result.startsWith("AraCrypt1 ") ){
    			// The marker is stripped and the rest decoded, while unmarked text is returned as
    			// plain XML. Both forms therefore load on any platform.
    			result = result.substring( "AraCrypt1 ".length(), result.length() );
    			result = CryptAcorn.decode(result);
    		}
    		
    		return result;
    	}
    }
    
    // The text goes to a ".tmp" file that replaces the file only once it is written, so a failed
    // write keeps the old file and returns false.
    private static boolean StringToFile( String filename, String string ) {
    	
    	// 안드로이드에서만 암호화해서 저장하도록
    	// xml Crypt파일 앞에 "AraCrypt1 " << 인식자
		if (BaseApp.isAndroid()){
			// The content is encoded only on Android; elsewhere it is written as plain XML with no
			// marker.
			string = "AraCrypt1 " + CryptAcorn.encode(string);
		}
		
    	FileHandle fh = FileUtil.getFileHandleLocal(filename);
    	// The temporary file sits in the same folder as the target, for example
    	// koacornoptionpref.xml.tmp.
    	FileHandle tmp = fh.sibling(fh.name() + ".tmp");
    	char[] cbuf = string.toCharArray();
		Writer writer = tmp.writer(false, "UTF-8");
		
		try {
			writer.write(cbuf);
			writer.close();
			return tmp.file().renameTo(fh.file());
			
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
    }
	

}
