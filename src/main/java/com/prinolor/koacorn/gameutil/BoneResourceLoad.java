/*
 * Builds BoneChar objects from JSON files whose names come from AData.resourceSDB by resource
 * name. getBoneChar loads a new object on every call, while getBoneChar2 loads each file once into
 * mMap and hands back a new BoneChar built from the cached one. JSON and IO exceptions are
 * printed, and the object is still returned.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.koacorn.game.AData;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;

import org.json.JSONException;

// 리소스로 부터 캐릭터를 만들때 사용

public class BoneResourceLoad {
    /**
     * Set by the constructor, so it always holds the most recently created loader.
     */
    public static BoneResourceLoad live = null;

    /**
     * Keyed by file name, not by resource name, so two resource names that point to one file share
     * one entry.
     */
    ArrayMap<String,BoneChar> mMap = new ArrayMap<String,BoneChar>();

    public BoneResourceLoad() {
        super();
        live = this;
    }

    public BoneChar getBoneChar(String resName) {
        String filename =      AData.resourceSDB.getFieldValueString(resName,"filename");

        BoneChar boneChar = new BoneChar();
        try {
            boneChar.loadFromJSONFile(filename);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return boneChar;
    }

    // 캐시된 원본의 복사본을 만들어 돌려준다.
    public BoneChar getBoneChar2(String resName) {
        String filename =      AData.resourceSDB.getFieldValueString(resName,"filename");

        BoneChar boneChar = mMap.get(filename);
        if(boneChar==null) {
            boneChar = new BoneChar();
            try {
                boneChar.loadFromJSONFile(filename);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stored even when loading threw, so that file is not read again until clear() is
            // called.
            mMap.put(filename, boneChar);
        }

        BoneChar result = new BoneChar(boneChar);

        return result;
    }

    /**
     * After this, the next getBoneChar2 call for each file reads the JSON again.
     */
    public void clear() {
        mMap.clear();
    }
}
