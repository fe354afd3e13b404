/*
 * Converts config-style strings into numbers, enums and libgdx scaling or alignment values, and
 * back into name lists for pickers. The numeric parsers fall back to zero instead of throwing on
 * malformed text. Each alignment enum pairs a name with libgdx Align bits, so a UI can go from a
 * list index to an Align value and back.
 */
package com.prinolor.base.utl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class ParseUtil
{
	/**
	 * Returns 0 for text that is not a plain decimal int, null included, so a stored 0 and a
	 * failed parse look the same.
	 */
	static public int toInt( String s )
	{
		int val = 0;
		try
		{
			val = Integer.parseInt( s );
		}
		catch( NumberFormatException ex )
		{
			
		}
		return val;
	}

	static public long toLong( String s )
	{
		long val = 0;
		try
		{
			val = Long.parseLong( s );
		}
		catch( NumberFormatException ex )
		{
			
		}
		return val;
	}

	
	static public byte toByte( String s )
	{
		byte val = 0;
		try
		{
			val = Byte.parseByte( s );
		}
		catch( NumberFormatException ex )
		{
			
		}
		return val;
	}

	/**
	 * Boolean.parseBoolean never throws. It yields true only for "true" in any letter case and
	 * false for anything else, null included.
	 */
	static public boolean toBoolean( String s )
	{
		boolean val = false;
		try
		{
			val = Boolean.parseBoolean( s );
		}
		catch( NumberFormatException ex )
		{
			
		}
		return val;
	}
	
	static public float toFloat( String s )
	{
		float val = 0.f;
		try
		{
			val = Float.parseFloat( s );
		}
		catch( NumberFormatException ex )
		{
			
		}
		return val;
	}
	
	static public int toSColor( Color cc )
	{
		return Color.rgb888( cc );
	}
	
	/**
	 * Keeps the low 24 RGB bits and drops the top byte, so 0xFF336699 becomes 0x336699, the layout
	 * rgb888 gives above.
	 */
	static public int toSColor( int cc  )
	{
		return 0xffffff & cc;
	}
	
	static public Scaling toScaling( String s )
	{
		Scaling[] items = Scaling.values();
		for ( Scaling e : items )
		{
			// Matches the constant name ignoring case, so "FIT" finds Scaling.fit; no match falls
			// through to Scaling.none.
			if ( e.toString().compareToIgnoreCase( s ) == 0 )
			{
				return e;
			}
		}
		
		return Scaling.none;
	}
	
	static public String commaString(int value)
	{
		// Splits the value into millions, thousands and units. 1234567 gives 1, 234 and 567,
		// printed "1,234,567"; 45678 gives "45,678"; 999 stays "999". A negative value leaves
		// every part at or below zero and takes the plain branch, so -1234 prints without a comma.
		int p1 = value / 1000000;
		int p2 = (value / 1000) % 1000;
		int p3 = value % 1000;
		
		String s = "";
		if ( p1 > 0 )
		{
			s = String.format("%d,%03d,%03d", p1,p2,p3 );
		}
		else if ( p2 > 0 )
		{
			s = String.format("%d,%03d", p2,p3 );
		}
		else
		{
			s = String.valueOf(value);
		}
		
		return s;
	}
	
	static public int hexToInt( String hex )
	{
		String utext = hex.toUpperCase();
		
		int color = 0;
		for ( int i = 0; i < utext.length(); i++ )
		{
			int n = 0;	
			// Reads digits from the right, so position i weighs 16^i: "1F" gives 15 + 1*16 = 31.
			// Lower case works after toUpperCase. Any other character adds 0 but still takes a
			// position.
			switch (utext.charAt( utext.length() - 1 - i))
			{
			case '0':
				n = 0;
				break;
			case '1':
				n = 1;
				break;
			case '2':
				n = 2;
				break;
			case '3':
				n = 3;
				break;
			case '4':
				n = 4;
				break;
			case '5':
				n = 5;
				break;
			case '6':
				n = 6;
				break;
			case '7':
				n = 7;
				break;
			case '8':
				n = 8;
				break;
			case '9':
				n = 9;
				break;
			case 'A':
				n = 10;
				break;
			case 'B':
				n = 11;
				break;
			case 'C':
				n = 12;
				break;
			case 'D':
				n = 13;
				break;
			case 'E':
				n = 14;
				break;
			case 'F':
				n = 15;
				break;
			}
			
			// The compound += narrows the long sum back to int, so eight digits such as "FFFFFFFF"
			// wrap to -1.
			color += ((long)Math.pow( 16, i ) * n);
		}
		
		return color;
	}
	
	/**
	 * Counts the occurrences of tok first to size the array, then cuts the text between them.
	 * "a,b,,c" split on "," gives a, b, an empty string and c. Input without tok gives one element
	 * holding all of it. tok must be non-empty for the loops to end.
	 */
	public static String[] getTokens( String in, String tok )
	{
		int npos = 0;
		int nstart = 0;

		// 0. count
		int nparam = 1;
		while( true ) // loop
		{
			npos = in.indexOf( tok, nstart );
			if ( npos < 0 )
			{
				break;
			}

			// Moves past the whole match, so the next piece starts right after tok.
			nstart = npos + tok.length();
			nparam++;
		}

		// 1. split
		String[] params = new String[ nparam ];
		nparam = 0;

		nstart = 0;
		while( true ) // loop
		{
			npos = in.indexOf( tok, nstart );
			if ( npos < 0 )
			{
				// last item
				params[ nparam ] = in.substring( nstart );
				nparam++;
				break;
			}

			params[ nparam ] = in.substring( nstart, npos );
			nstart = npos + tok.length();
			nparam++;
		}
		return params;
	}
	
	/**
	 * Maps a boolean to a picker index and back: index 0 is "false", 1 is "true", and any other
	 * index reads as false.
	 */
	public static class eBoolean
	{
		public static String[] getItems()
		{
			String[] items = new String[2];
			items[0] = "false";
			items[1] = "true";
			return items;
		}
		
		public static int getIndex( boolean b )
		{
			return b ? 1 : 0;
		}
		
		public static boolean getValue( int i )
		{
			return i == 1;
		}
	}
	
	public static String[] getScalingStringArray()
	{
		Array< String > strings = new Array< String >();
		for ( Scaling p : Scaling.values() )
		{
			strings.add( p.toString() );
		}
		return strings.toArray( String.class );
	}
	
	public enum HAlign 
	{
		none( 0 ),
		left( Align.left ),
		center( Align.center ),
		right( Align.right );

		/**
		 * libgdx Align bits for the constant; none carries 0, meaning no bits.
		 */
		public int value = 0;

		HAlign( int _value )
		{
			value = _value;
		}

		/**
		 * Returns the caller's own string, case kept, when it names a constant; otherwise it
		 * returns "none".
		 */
		public static String checkValid( String s )
		{
			HAlign[] items = values();
			for ( HAlign e : items )
			{
				if ( e.toString().compareToIgnoreCase( s ) == 0 )
				{
					return s;
				}
			}
			return none.toString();
		}
		
		public static String[] getItems()
		{
			String[] items = new String[values().length];
			for ( int i = 0; i < values().length; i++ )
			{
				items[i] = values()[i].toString();
			}
			return items;
		}
	}
	
	public static String[] getHAlignStringArray()
	{
		Array< String > strings = new Array< String >();
		for ( HAlign p : HAlign.values() )
		{
			strings.add( p.toString() );
		}
		return strings.toArray( String.class );
	}
	
	public enum VAlign
	{
		none( 0 ),
		top( Align.top ),
		center( Align.center ),
		bottom( Align.bottom );

		public int value = 0;

		VAlign( int _value )
		{
			value = _value;
		}

		public static String checkValid( String s )
		{
			VAlign[] items = values();
			for ( VAlign e : items )
			{
				if ( e.toString().compareToIgnoreCase( s ) == 0 )
				{
					return s;
				}
			}
			return none.toString();
		}
		
		public static String[] getItems()
		{
			String[] items = new String[values().length];
			for ( int i = 0; i < values().length; i++ )
			{
				items[i] = values()[i].toString();
			}
			return items;
		}
	}
	
	public static String[] getVAlignStringArray()
	{
		Array< String > strings = new Array< String >();
		for ( VAlign p : VAlign.values() )
		{
			strings.add( p.toString() );
		}
		return strings.toArray( String.class );
	}
	
	public enum TextHAlign 
	{
		left( Align.left ),
		center( Align.center ),
		right( Align.right );

		public int value = 0;

		TextHAlign( int _value )
		{
			value = _value;
		}

		public static String checkValid( String s )
		{
			TextHAlign[] items = values();
			for ( TextHAlign e : items )
			{
				if ( e.toString().compareToIgnoreCase( s ) == 0 )
				{
					return s;
				}
			}
			return center.toString();
		}
		
		public static String[] getItems()
		{
			String[] items = new String[values().length];
			for ( int i = 0; i < values().length; i++ )
			{
				items[i] = values()[i].toString();
			}
			return items;
		}
		/**
		 * The literals 8, 1 and 16 are libgdx's Align.left, center and right, so this inverts
		 * getAlign. Any other value, combined bits included, lands on index 0.
		 */
		public static int getIndex( int align )
		{
			int index = 0;
			if ( align == 8 )
			{
				index = 0;
			}
			else if ( align == 1 )
			{
				index = 1;
			}
			else if ( align == 16 )
			{
				index = 2;
			}
			return index;
		}
		
		/**
		 * An index out of range gives 0 instead of throwing.
		 */
		public static int getAlign( int index )
		{
			int align = 0;
			if ( index >= 0 && index < values().length )
			{
				align = values()[index].value;
			}
			return align;
		}
	}
	
	public static String[] getTextHAlignStringArray()
	{
		Array< String > strings = new Array< String >();
		for ( TextHAlign p : TextHAlign.values() )
		{
			strings.add( p.toString() );
		}
		return strings.toArray( String.class );
	}
	
	public enum TextVAlign
	{
		top( Align.top ),
		center( Align.center ),
		bottom( Align.bottom );

		public int value = 0;

		TextVAlign( int _value )
		{
			value = _value;
		}

		/**
		 * Unknown names fall back to "center", since this enum has no none constant.
		 */
		public static String checkValid( String s )
		{
			TextVAlign[] items = values();
			for ( TextVAlign e : items )
			{
				if ( e.toString().compareToIgnoreCase( s ) == 0 )
				{
					return s;
				}
			}
			return center.toString();
		}
		
		public static String[] getItems()
		{
			String[] items = new String[values().length];
			for ( int i = 0; i < values().length; i++ )
			{
				items[i] = values()[i].toString();
			}
			return items;
		}

		/**
		 * 2, 1 and 4 are Align.top, center and bottom, giving indexes 0 to 2 in declaration order;
		 * anything else maps to 0, which is top.
		 */
		public static int getIndex( int align )
		{
			int index = 0;
			if ( align == 2 )
			{
				index = 0;
			}
			else if ( align == 1 )
			{
				index = 1;
			}
			else if ( align == 4 )
			{
				index = 2;
			}
			return index;
		}
		
		public static int getAlign( int index )
		{
			int align = 0;
			if ( index >= 0 && index < values().length )
			{
				align = values()[index].value;
			}
			return align;
		}
	}
	
	public static String[] getTextVAlignStringArray()
	{
		Array< String > strings = new Array< String >();
		for ( TextVAlign p : TextVAlign.values() )
		{
			strings.add( p.toString() );
		}
		return strings.toArray( String.class );
	}
	
}
