/*
 * Produces two fixed integer amounts, chosen by enum in getValue, each built by adding several
 * runs of a seed that grows by half of itself per round and then subtracting a constant.
 */
package com.prinolor.koacorn.gameutil;

public class InitSecure {
    
	/**
	 * Integer division floors each half, so jaduGen(8,2) goes 8, 12, 18 and jaduGen(3,1) gives 4,
	 * not 4.5.
	 */
	private int jaduGen(int valueParam, int loopTimes){
        // 반복할 때마다 값을 정수 나눗셈으로 1.5배씩 늘린다
        int nValue = valueParam;
        for(int ii=0; ii<loopTimes; ii++)
            nValue = nValue + nValue/2;
        return nValue;
	}
	
	private int initGold(){
        int initValue = 0;
        initValue = jaduGen(31,18) + jaduGen(8,16) - 1;
        return initValue;
	}
	
	private int initLuckyGold(){
		int initValue = 0;
        initValue = jaduGen(23,13) + jaduGen(18,11) + jaduGen(7,7) - 14;
        return initValue;
	}
            
    public static enum EINIT_SECURE {
        INIT_GOLD,
        INIT_LUCKY_GOLD,
    };
            
    public int getValue(EINIT_SECURE eValue) {

		switch(eValue) {
		case INIT_GOLD:							return this.initGold();
		case INIT_LUCKY_GOLD:					return this.initLuckyGold();
		}
		// Reached only if the enum gets a constant with no case; a null argument throws from the
		// switch instead.
		return 1;
	}
}
