/*
 * A small in-memory CSV table: the first line of a file gives the field names and each later line
 * is one record, kept as raw text and split on commas only when a value is read or written. The
 * first column of a record is its name, and mMap maps that name to the record's position, so
 * values can be reached by name or by index; each change that shifts positions rebuilds the map.
 * Files are read as UTF-8 and passed through CryptAcorn when they start with a marker prefix.
 * makeHash and checkHash detect changes since the hash was taken, and static helpers cover
 * tokenizing, quoting and line-list files.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.utl.CryptAcorn;
import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

public class StringDB {
	
	/**
	 * Column names from the header line; null until loadFromFile succeeds or setFields is called,
	 * and most readers need it set.
	 */
	ArrayList<String> fields;
    /**
     * Raw record lines without the header; positions here are the indices used by every
     * index-based method.
     */
    ArrayList<String> records = new ArrayList();
    /**
     * Record name, meaning the first column, mapped to its position in records; kept in step on
     * load, add and remove.
     */
    HashMap<String, Integer> mMap = new HashMap<String, Integer>();
    public String csvName = "";
	/**
	 * Fingerprint saved by makeHash for checkHash to compare against.
	 */
	int hash=0;

    public StringDB()
    {
        this.csvName = "";
    }
    
    public void makeHash() {
    	hash=this.toStringForHash().hashCode();
    }
    
    /**
     * Joins fields and then records with no separator, so the string and its hashCode change when
     * stored text changes; equal hashes do not prove equal content.
     */
    public String toStringForHash() {
    	String result="";
    	int i;
    	for (i=0;i<fields.size();i++) {
    		result+=fields.get(i);
    	}
    	for (i=0;i<records.size();i++) {
    		result+=records.get(i);
    	}
    	return result;
    }
    
    public boolean checkHash() {
    	int curhash=toStringForHash().hashCode();
    	return curhash==hash;
    }
    
    public int size() {
    	return records.size();
    }
    /**
     * Drops all records and names but keeps the field list, so new records can still be added and
     * read.
     */
    public void clear() {
    	records.clear();
    	mMap.clear();
    }
    /**
     * Name of a record: a quoted first field goes through the full tokenizer so its quotes are
     * removed and doubled quotes collapse; otherwise it is the text before the first comma, so a,b
     * gives a.
     */
    private String getCommaLeft(String line) {
        String result;
        if (line.startsWith("\"", 0)) {
            ArrayList<String> strs = getCommaTokens(line);
            if (strs.size() > 0) {
                result = strs.get(0);
            } else {
                result = "";
            }
        } else {
            result = getLeft(line, ",");
        }

        return result;
    }
    
    /**
     * Whole file as a string, or an empty string when the file is missing or zero bytes long.
     */
    private static String StringFromFile(String filename)
    {
    	String result;
    	
        FileHandle fh = FileUtil.getFileHandle(filename);

        if (!fh.exists())
        {
            result = "";
        } else
        {
            if (fh.length() == 0)
            {
                result = "";
            } else
            {
            	Reader reader=fh.reader("UTF-8");
            	
            	int readsize=0;
            	// The buffer is sized by the byte length, which is at least the character count in
            	// UTF-8. Reads repeat until the stream ends or the buffer is full, and only readsize
            	// characters are kept.
            	char cbuf[]=new char[(int)fh.length()];
            	
            	try {
					int n;
					while (readsize<cbuf.length && (n=reader.read(cbuf,readsize,cbuf.length-readsize))>0) readsize+=n;
	            	reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            	
            	// If the read throws, only the characters read before it are kept.
            	result=String.valueOf(cbuf).substring(0,readsize);
            	
                // The content after the marker prefix is passed to CryptAcorn.decode, and its
                // result replaces the text.
                if (result.startsWith("AraCrypt1 "))
                    result = CryptAcorn.decode(result.substring("AraCrypt1 ".length(), result.length() ));
            }
        }
        
        return result;
    }
    
    /**
     * Replaces the table with the file's content and returns true when at least one line was read;
     * a missing or empty file returns false and leaves fields as they were.
     */
    public boolean loadFromFile(String fileName)
    {
    	boolean loaded=false;
    	
        this.csvName = fileName;
        String result = StringDB.StringFromFile(fileName);

        // records is replaced before parsing, so earlier rows are dropped even when loading fails.
        records = new ArrayList();

		try {
			StringReader reader=new StringReader(result);
			BufferedReader bufReader = new BufferedReader(reader);
			while(true) {
		    	String line=bufReader.readLine();
		    	if (line==null) break;

		        records.add(line);
			}
			bufReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        if (records == null) {
        } else {
        	if (records.size()<1) {
        	} else {
		        String header = records.get(0);
		        // The header is split with the same quote rules as records and then removed, so
		        // record index 0 is the first data row.
		        fields = getCommaTokens(header);
		        records.remove(0);
		
		        // Drops one trailing blank line so that it does not become a nameless record.
		        if (!records.isEmpty() && records.get(records.size() - 1).isEmpty()){
		        	records.remove(records.size() - 1);
		        }
	
		        mMap.clear();
		        // If two records share a name, the later index overwrites the earlier one in mMap.
		        for (int i = 0; i < records.size(); i++) {
		            String record = records.get(i);
	
		            String name = getCommaLeft(record);
	
		            mMap.put(name, i);
		        }
		        loaded=true;
        	}
        }
        
        return loaded;
    }
    public void setFields(String fieldLine) {
        
        fields = getCommaTokens(fieldLine);
        
    }
    /**
     * Inserts or replaces by name, using the first token as the key: a known key overwrites that
     * record in place and keeps its position, and a new key is appended. An empty line yields no
     * tokens and is ignored.
     */
    public void add(String record) {
        ArrayList<String> currecord =getCommaTokens(record);
        
        if (currecord.size() == 0) {
            ;
        } else {
            String iname = currecord.get(0);
            if (mMap.get(iname) == null) {
                records.add(record);
                mMap.put(iname, records.size() - 1);
            } else {
                int index = mMap.get(iname);
                records.set(index, record);
            }
        }

    }
    

    public void remove(String iName) {
        if (mMap.get(iName) == null) {
            ;
        } else {
            int index = mMap.get(iName);
            // index is an int, so this removes by position; every later record shifts down by one,
            // which is why the whole map is rebuilt below.
            records.remove(index);

            mMap.clear();
            for (int i = 0; i < records.size(); i++) {
                String record = records.get(i);

                String name = getCommaLeft(record);

                mMap.put(name, i);
            }
            
        }

    }

    /**
     * An out-of-range index, an unknown field or a record with too few columns gives an empty
     * string: with fields name,hp,mp and record slime,10, field mp is column 2 of a two-token
     * record and reads as empty.
     */
    public String getFieldValueString(int index, String field)
    {
    	String value;
    	
        if (index>=records.size()) {
            value = ("");
        } else if (index<0 ) {
            value = ("");
        } else {
            int nfield = getFieldIndex(field);

            if (nfield == -1) {
                value = "";
            } else {
                String record = records.get(index);

                ArrayList<String> currecord = getCommaTokens(record);
                
                value = (currecord.size() > nfield) ? currecord.get(nfield) : "";
            }
        }

        return value;
    }


    public String getFieldValueString(String cName, String field) {
        int index = getNameIndex(cName);
        return (index == -1) ? "" : getFieldValueString(index, field);
    }

    /**
     * Empty values read as 0; any other text that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getFieldValueInteger(int index, String field) {
        String raw = getFieldValueString(index, field);
        return raw.equals("") ? 0 : Integer.parseInt(raw);
    }

    public int getFieldValueInteger(String cName, String field) {
        int index = getNameIndex(cName);
        if (index == -1) {
            return 0;
        }

        String raw = getFieldValueString(index, field);
        return raw.equals("") ? 0 : Integer.parseInt(raw);
    }

    /**
     * Unknown names and empty values give 0; non-numeric text makes Float.parseFloat throw
     * NumberFormatException.
     */
    public float getFieldValueFloat(String cName, String field) {
        int index = getNameIndex(cName);
        if (index ==-1) {
            return 0;
        }

        String raw = getFieldValueString(index, field);
        return raw.equals("") ? 0 : Float.parseFloat(raw);
    }

    public float getFieldValueFloat(int index, String field) {

        String raw = getFieldValueString(index, field);
        return raw.equals("") ? 0.0f : Float.parseFloat(raw);
    }

    /**
     * index must be non-negative; an index at or past the end, or an unknown field, changes
     * nothing.
     */
    public void setFieldValueString(int index, String field, String value)
    {
    	int nfield = getFieldIndex(field);
    	
        if (index>=records.size()) {
        } else {
            String record = records.get(index);
            ArrayList<String> currecord = getCommaTokens(record);
	        // Pads short records with empty tokens before setting the value.
	        if (currecord.size() < fields.size())
	        while (currecord.size() < fields.size()) currecord.add("");
            
            if (nfield != -1 && currecord.size() > nfield) {
                currecord.set(nfield, value);
                // The record is written out whole again, so values containing commas or quotes are
                // stored quoted.
                record = makeCommaString(currecord);
                records.set(index, record);
            }
        }
    }
    
    public void setFieldValueString(String cName, String field, String value) {
        int index = getNameIndex(cName);
        if (index !=-1)
            setFieldValueString(index, field, value);
    }
    public int getNameIndex(String iname) {
        return (mMap.get(iname) != null) ? mMap.get(iname) : -1;
    }
    /**
     * First token of the record at index with quotes removed; an index past the end gives an empty
     * string.
     */
    public String getIndexName(int index) {
        if (records.size() <= index) {
            return "";
        } else {
            String record = records.get(index);
            ArrayList<String> currecord = getCommaTokens(record);
            return  (currecord.size() == 0) ? "" : currecord.get(0);
        }
    }
    /**
     * Linear search over fields; prints a message and returns -1 when the name is missing, which
     * callers treat as no value.
     */
    private int getFieldIndex(String field) {
    	int i;
    	
        for (i = 0; i < fields.size(); i++) {
            if (field.equals(fields.get(i))) return i;
        }

        System.out.println("Field not Found : "+field);
        
        return -1;
    }

    /**
     * Splits on each occurrence of sep and keeps empty tokens: a,,b gives a, empty, b, and a,b,
     * gives a, b, empty; only an empty text gives an empty list. sep must be non-empty, or the
     * position never advances.
     */
    public static ArrayList<String> getTokens(String text,String sep)
    {
        ArrayList<String> tokens=new ArrayList<String>();

        int cpos=0;
        
        while(true) {
	        int npos=text.indexOf(sep,cpos);
	        if (npos<0) {
	        	if (text.length()>0) tokens.add(text.substring(cpos));
	        	break;
	        }
            tokens.add(text.substring(cpos, npos) );
	        cpos=npos+sep.length();
        }
        
    	return tokens;
    }
    
    /**
     * A field that starts with a quote runs to the next quote followed by a comma, or to a quote
     * that ends the text, and doubled quotes inside it stand for one quote: "say ""hi""",5 gives
     * say "hi" and 5. A quoted field must be closed, or the copy runs past the end of the text.
     */
    public static ArrayList<String> getCommaTokens(String text)
    {
        ArrayList<String> tokens=new ArrayList<String>();

        String comma=",";
        int cpos=0;
        
        for (;;) {
	       if (text.startsWith("\"", cpos)==true) {
               cpos++;
               String curStr = "";
               for (;;) {
                   if (text.startsWith("\"\"", cpos)) {
                       cpos++;
                       cpos++;
                       curStr += "\"";
                   } else if (text.startsWith("\",", cpos)) {
                       cpos++;
                       cpos++;
                       tokens.add(curStr);
                       break;
                   } else if (text.startsWith("\"", cpos) && text.length()==cpos+1) {
                       cpos++;
                       tokens.add(curStr);
                       break;
                   } else {
                       curStr += text.substring(cpos, cpos+1);
                       cpos++;
                   }
               }
	       } else {
		        // An unquoted field runs to the next comma, and a trailing comma yields a final
		        // empty token.
		        int npos=text.indexOf(comma,cpos);
		        if (npos<0) {
		        	if (text.length()>0) tokens.add(text.substring(cpos));
		        	break;
		        }
	            tokens.add(text.substring(cpos, npos) );
		        cpos=npos+comma.length();
	       }
        }
        
    	return tokens;
    }
    
    /**
     * Items containing a comma or a quote are wrapped in quotes with inner quotes doubled, and
     * others are written as they are, so a,b and x give "a,b",x; an empty list gives an empty
     * string.
     */
    public static String makeCommaString(ArrayList<String> strs) {
        String result = "";

        for (int i = 0; i < strs.size(); i++) {
            String item = strs.get(i);
            boolean needsQuote = false;
            if (item.indexOf(",")!=-1) needsQuote=true;
            if (item.indexOf("\"")!=-1) needsQuote=true;
            if (needsQuote) {
                String curStr = "";
                for (int j = 0; j < item.length(); j++) {
                    curStr += item.substring(j, j+1);
                    if (item.substring(j, j+1).equals("\"")) {
                        curStr += "\"";
                    }
                }
                result += "\"" + curStr + "\"";
            } else {
                result += item;
            }
            
            if (i != strs.size() - 1)
                result += ",";
        }

        return result;
    }
    
    /**
     * Reads a UTF-8 text file into its lines, skipping blank lines and lines starting with #;
     * returns null when the file is missing or a read fails, so callers must check for null. No
     * decoding is applied here.
     */
    public static ArrayList<String> loadStringsFromFile(String afilename) {
    	ArrayList<String> tokens=new ArrayList<String>();
    	
        FileHandle fh = FileUtil.getFileHandle(afilename);

        if (!fh.exists())
        {
        	System.out.println(String.format("FILE_NOT_FOUND %s", afilename));
        	return null;
        }
        
		try {
        	BufferedReader reader = new BufferedReader(fh.reader("UTF-8"));
        	while (true) {
				String aLine=reader.readLine();
				if (aLine==null) break;
				if (aLine.isEmpty()) continue;
				if (aLine.charAt(0)=='#') continue;
				
				tokens.add(aLine);
        	}
        	reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return tokens;
    }
    
	/**
	 * Text before the first sep, or the whole text when sep is absent: a/b/c with / gives a.
	 */
	public static String getLeft(String text,String sep)
	{
	    int slashpos=text.indexOf(sep);
	    if (slashpos<0) return text;
		return text.substring(0,slashpos);
	}
	
	/**
	 * Text after the first sep, or empty when it is absent; it skips one character past the match,
	 * so it assumes a one-character sep: a/b/c with / gives b/c.
	 */
	public static String getRight(String text,String sep)
	{
	    int slashpos=text.indexOf(sep);
	    if (slashpos<0) return "";
		return text.substring(slashpos+1,text.length());
	}
	
}
