/*
 * Sends log data over one HttpJson connection as an en_save command whose data field is passed
 * through CryptAcorn.encode, and queues any replies for polling with getOnMessage. The constructor
 * registers the instance as listener and stores it in live.
 */
package com.prinolor.base.utl;

import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAcornLog implements HttpJsonListener
{
	public static HttpAcornLog live = null;

	public HttpJson htj_user3 = null;
	/**
	 * When false, sendLog still builds the object but sends and prints nothing.
	 */
	public boolean bSend = true;
	Array< String > m_messages = new Array<String>();

	public HttpAcornLog( String httpaddr )
	{
		live = this;
		htj_user3 = new HttpJson( httpaddr );
		htj_user3.setListener( this );
	}

	public synchronized String getOnMessage()
	{
		String s = null;
		if ( m_messages.size > 0 )
		{
			s = m_messages.get( 0);
			m_messages.removeIndex( 0 );
		}
		return s;
	}

	public void sendLog( String data )
	{
		JSONObject jobj = new JSONObject();
		try 
		{
			jobj.put( "cmd", "en_save" );
			jobj.put( "name", "koacorn" ); 
			jobj.put( "data", CryptAcorn.encode(data) ); 
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}

		String str = jobj.toString();

		if ( bSend )
		{
			htj_user3.send( str );
			System.out.println("HttpAcornLog send : " + str );
		}
	}
	
	public synchronized void addOnMessage( String json )
	{		
		m_messages.add( json );
	}
	
	public void onMessage( String json )
	{
		addOnMessage( json );
	}
}
