/*
 * Talks to a chat service over one HttpJson connection. Each send_ method builds one JSON command
 * and sends its text. Replies that arrive through onMessage are queued first in, first out, and a
 * caller takes them one at a time with getOnMessage. The constructor makes itself the connection's
 * listener and stores itself in the static live field, so live always points at the last instance
 * built.
 */
package com.prinolor.base.utl;

import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAcornChat implements HttpJsonListener
{
	public static HttpAcornChat live = null;

	public HttpJson htj_user3 = null;

	/**
	 * Reply queue. It is only touched inside the synchronized add and get methods, which lock this
	 * instance.
	 */
	Array< String > m_messages = new Array<String>();

	public HttpAcornChat( String httpaddr )
	{
		live = this;
		htj_user3 = new HttpJson( httpaddr );
		htj_user3.setListener( this );
	}

	/**
	 * Returns the oldest queued reply and removes it, or null when the queue is empty. This read
	 * is synchronized, like addOnMessage.
	 */
	public synchronized String getOnMessage()
	{
		String s = null;
		if ( m_messages.size > 0 )
		{
			s = m_messages.get( 0);
			m_messages.removeIndex( 0 );
			System.out.println("HttpAcornChat receive : " + s );
		}
		return s;
	}

	public synchronized void addOnMessage( String json )
	{		
		m_messages.add( json );
	}
	
	public void onMessage( String json )
	{
		addOnMessage( json );
	}

	public void send_list( long lastchat )
	{
		try 
		{
			JSONObject jo2= new JSONObject();
			jo2.put( "cmd", "list" );
			jo2.put( "start", lastchat );
			htj_user3.send( jo2.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}

	public void send_helo( String nickname )
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put( "cmd", "helo" );
			obj.put( "appname", "koacorn" );
			obj.put( "channel","main" );
			obj.put( "nickname", nickname );
			String str = obj.toString();
			htj_user3.send( str );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void send_say( String say, int rank )
	{
		JSONObject obj = new JSONObject();
		try {
			// The rank is packed as text, so rank 3 becomes the payload "rk:3".
			String payload = "rk:" + rank;
			obj.put( "cmd", "say" );
			obj.put( "msgtype", 0 );
			obj.put( "say",say );
			obj.put( "payload", payload );
			String str = obj.toString();
			htj_user3.send( str );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
