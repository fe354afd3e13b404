/*
 * Keeps ranking lists in memory, grouped by category, and saves them to or loads them from a local
 * JSON file. Each category holds a top list, a near list, an update date and a request time.
 * Entries are added only to categories that already exist. save writes every category under a
 * fixed file version, and load clears memory before it reads, so a failed or mismatched load
 * leaves it empty. Categories map to character rows through the "rankcat" field of
 * AData.attrib_CharSDB.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.FileUtil;
import com.prinolor.koacorn.game.AData;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RankManager {
	
	public  static final String	CATAGORY_INFINITE  = "inf";
	public  static final String	CATAGORY_LEVEL     = "lv";

	/**
	 * Points at the most recently constructed instance, since the constructor assigns it.
	 */
	public  static RankManager 	live = null;
	/**
	 * Written into each saved file; load accepts a file only when its "fileversion" equals this
	 * string exactly.
	 */
	static 	final	 String 	RANKFILEVERSION = "102";
	public 		static	String 	mRankingFileName = "userdata/" + "ranking.json";

	/**
	 * One ranking entry, serialized under the same four key names: rank, value, cat, id.
	 */
	class RankData {
		int 	rank;
		int 	value;
		String 	cat;
		String 	id;
	}	
	
	/**
	 * Both lists start empty, and requstmillis starts at 0, which is also what getCatagoryMillis
	 * returns for an unknown category.
	 */
	class RankClass {
		String 				category   = "";
		String				updateDate = "";
		Array<RankData> 	mTopRankDatas = new Array<RankData>();
		Array<RankData> 	mNearRankDatas = new Array<RankData>();
		long				requstmillis = 0;

		public RankClass( String category ) {
			this.category = category;
		}

		public Array<RankData> getNearRankDatas() {
			return mNearRankDatas;
		}
		
		public Array<RankData> getTopRankDatas() {
			return mTopRankDatas;
		}
		
	}
	
	/**
	 * Kept in insertion order with no duplicate check, so the lookups by category below return the
	 * first match.
	 */
	Array<RankClass> mDataList = new Array<RankClass>();
 
	public RankManager( ) {
		live = this;
	}
	
	public int size() {
		return mDataList.size;
	}

	/**
	 * Returns null when index is at or past the size.
	 */
	RankClass get( int index ){
		if ( index< mDataList.size ) {
			return mDataList.get( index );
		}
		return null;
	}

	public RankClass get( String cat ){
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			if ( rclass.category.equals( cat )) {
				return rclass;
			}
		}
		return null;
	}

	public RankClass addRankClass( String cat ) {
		RankClass rclass = new RankClass( cat );
		mDataList.add( rclass );
		
		return rclass;
	}

	/**
	 * Reads the "rankcat" field of the row named charName.
	 */
	String charNameToCatagory( String charName ) {
		return AData.attrib_CharSDB.getFieldValueString( charName, "rankcat" );
	}
	
	/**
	 * Scans rows in order and returns the name of the first row whose "rankcat" equals cat, or
	 * null if none does; cat must not be null.
	 */
	String catagoryToCharName( String cat ) {
		for ( int i=0 ; i<AData.attrib_CharSDB.size(); i++ ) {
			String rankcat =AData.attrib_CharSDB.getFieldValueString( i, "rankcat" );
			if ( cat.equals( rankcat )) {
				return AData.attrib_CharSDB.getIndexName(i);
			}
		}
		return null;
	}
	
	long getCatagoryMillis( String cat ) {
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			if ( rclass.category.equals( cat )) {
				return rclass.requstmillis;
			}
		}
		return 0;
	}

	/**
	 * Sets the time on every category with this name, not just the first; an unknown category
	 * changes nothing.
	 */
	void setCatagoryMillis( String cat, long millis ) {
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			if ( rclass.category.equals( cat )) {
				rclass.requstmillis = millis;
			}
		}
	}

	/**
	 * Returns the stored array itself, so callers that change it change what save will write; null
	 * if the category is absent.
	 */
	Array<RankData> getNearRankDatas( String cat ) {
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			if ( rclass.category.equals( cat )) {
				return rclass.mNearRankDatas;
			}
		}
		return null;
	}

	Array<RankData> getTopRankDatas( String cat ) {
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			if ( rclass.category.equals( cat )) {
				return rclass.mTopRankDatas;
			}
		}
		return null;
	}

//---------------------------------------------------------------------

	JSONArray RankDatasToJSONArray( Array<RankData> datas ) throws JSONException {
		JSONArray arr = new JSONArray();
		for ( int i=0; i < datas.size; i++ ) {
			RankData data = datas.get( i );
			JSONObject jobj = new JSONObject();
			jobj.put(  "rank", data.rank );
			jobj.put(  "value", data.value );
			jobj.put(  "cat", data.cat );
			jobj.put(  "id", data.id );
			arr.put( jobj );
		}
		return arr;
	}

	/**
	 * Clears the target first so loaded entries replace it; each element must be an object with
	 * all four keys, or getInt/getString throws JSONException.
	 */
	void JSONArrayToRankDatas( JSONArray arr, Array<RankData> datas ) throws JSONException {
		
		datas.clear();
		for ( int i=0; i<arr.length(); i++ ) {
			JSONObject jobj = (JSONObject)arr.get( i );
			RankData data = new RankData();

			data.rank  = jobj.getInt( "rank" );
			data.value = jobj.getInt( "value" );
			data.cat   = jobj.getString( "cat" );
			data.id    = jobj.getString( "id" );
			datas.add( data );
		}
	}

	/**
	 * Returns def when the key is absent, the string when the value is a string, and null
	 * otherwise, e.g. {"a":5} with key "a" gives null.
	 */
	String getJSONString( JSONObject jObject, String key, String def ) throws JSONException {
		String result = def;
		if (jObject.has(key)) {
			Object object = jObject.get(key);
			if ( object instanceof java.lang.String) {
				result = (String)object;
			}
			else {
				result = null;
			}
		}
		
		return result;
	}

	
	/**
	 * Returns false without writing when the file name is empty; otherwise it overwrites the whole
	 * file in UTF-8.
	 */
	public boolean save( ) throws JSONException, IOException {

		String filename = mRankingFileName;

		if ( filename.length() < 1 ) return false;
		
		//데이터 저장
		JSONArray ranks = new JSONArray();
		JSONObject child;
		for ( int i=0 ; i<mDataList.size; i++ ) {
			RankClass rclass = mDataList.get( i );
			child = new JSONObject();
			child.put( "category"  , rclass.category );
			child.put( "updatedate", rclass.updateDate );
			// Stored as a string; load reads it back with Long.parseLong, so "1500" becomes 1500.
			child.put( "requestmillis", String.valueOf( rclass.requstmillis ) );
			child.put( "toprank" , RankDatasToJSONArray( rclass.mTopRankDatas ));
			child.put( "nearrank", RankDatasToJSONArray( rclass.mNearRankDatas ));
			ranks.put( child );
		}

		JSONObject jobj = new JSONObject();
		jobj.put( "fileversion", RANKFILEVERSION );
		jobj.put( "ranks", ranks );
		
		// Indents two spaces per level.
		String jsonText = jobj.toString( 2 );   //파라메터는 indentFactor
		
		if ( jsonText.length()==0 ) return false;
		
		char[] cbuf = jsonText.toCharArray();
		FileHandle fh = FileUtil.getFileHandleLocal( filename );
		Writer writer = fh.writer( false, "UTF-8" );
		writer.write( cbuf );
		writer.close();
		
		return true;
	}


	/**
	 * Returns true only for a file of the current version, even if it has no categories.
	 */
	public boolean load( ) throws IOException, JSONException  {

		mDataList.clear();
		String filename = mRankingFileName;
		
		FileHandle fh = FileUtil.getFileHandleLocal( filename );
		if ( !fh.exists() )   return false;
		if ( fh.length()==0 ) return false;
	
		//파일 읽기
		char[] cbuf = new char[ (int )fh.length()+1 ];
		Reader reader = fh.reader( "UTF-8" );
		int readsize = 0, n;
		while ( readsize < cbuf.length && (n = reader.read( cbuf, readsize, cbuf.length-readsize )) > 0 ) readsize += n;
		reader.close();

		//JSONObject 로 변환
		String jsonText = (String.valueOf(cbuf)).substring( 0, readsize );
		JSONObject jobj = new JSONObject(new JSONTokener( jsonText ));
		
		//파일버전 구하기
		String fileversion = getJSONString( jobj, "fileversion", "" );

		// json 변환
		if ( RANKFILEVERSION.equals( fileversion )) {	//최신파일

			//카테고리별 정보가져오기...
			JSONArray ranks = jobj.getJSONArray( "ranks");
			for( int i=0; i< ranks.length() ; i++ ) {
				JSONObject child = ranks.getJSONObject( i );
				String cat = getJSONString( child, "category", "" );
				// Entries with an empty or missing category are skipped.
				if ( !cat.equals( "" )) {
					RankClass rclass = new RankClass( cat );
					rclass.updateDate = getJSONString( child, "updatedate", "" );
					rclass.requstmillis = Long.parseLong( getJSONString( child, "requestmillis", "0" ));
					JSONArrayToRankDatas( child.getJSONArray( "toprank"  ), rclass.mTopRankDatas  );
					JSONArrayToRankDatas( child.getJSONArray( "nearrank" ), rclass.mNearRankDatas );

					mDataList.add( rclass );
				}
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * cat selects which category's near list grows, and ccat is only stored on the entry; if cat
	 * is unknown, the call does nothing.
	 */
	public void addNearRankData( String cat, String cid, String ccat, int cvalue, int crank ) {
		
		Array<RankData> curDatas = getNearRankDatas( cat );
		
		if ( curDatas != null ) {
			RankData rdata = new RankData();
			rdata.id = cid;
			rdata.cat = ccat;
			rdata.value = cvalue;
			rdata.rank = crank;
			
			curDatas.add( rdata );
		}		
	}

	/**
	 * Same as addNearRankData, but appends to the top list.
	 */
	public void addTopRankData( String cat, String cid, String ccat, int cvalue, int crank ) {
		
		Array<RankData> curDatas = getTopRankDatas( cat );

		if ( curDatas != null ) {
			RankData rdata = new RankData();
			rdata.id = cid;
			rdata.cat = ccat;
			rdata.value = cvalue;
			rdata.rank = crank;
			
			curDatas.add( rdata );
		}
		
		
	}
	
}
