/*
 * Wraps one shared java.util.Random, seeded from System.nanoTime when the class loads, to give
 * random ints, floats, opaque colors and digit strings.
 */
package com.prinolor.base.utl;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class RandomUtil
{
	static final int FIX = 10000;
	private static Random mRandom = new Random( System.nanoTime() );

	public static Color nextColor()
	{
		return new Color( mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat(), 1.0f );
	}
	
	
	/**
	 * Packs the random color into 24 RGB bits; alpha is left out.
	 */
	public static int nextColorInt()
	{
		Color c = nextColor();
		return Color.rgb888( c );
	}
	
	public static int nextInt( int n )
	{
		return mRandom.nextInt( n );
	}
	
	public static float nextFloat()
	{
		return mRandom.nextFloat();
	}

	// concatenates the given number of random 4-digit groups
	public static String makeANGstring( int totalfix )
	{
		StringBuilder sb = new StringBuilder();

		for ( int i = 0; i < totalfix; i++ )
		{
			// Zero-padding keeps each group four digits wide, so 2 groups can give "00420815".
			sb.append( String.format( "%04d", RandomUtil.nextInt( 10000 ) ) );
		}

		return sb.toString();
	}
}
