/*
 * Sends account and service commands over one HttpJson connection and queues the JSON replies in
 * arrival order, to be taken one at a time with getOnMessage. Every send_ method sets a cmd field
 * naming the request and sends the object's text. If building it throws JSONException, the trace
 * is printed and nothing is sent. Construction registers the instance as the connection's listener
 * and stores it in the static live field.
 */
package com.prinolor.base.utl;

import com.prinolor.base.BaseApp;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAcornCommand implements HttpJsonListener
{
	public static HttpAcornCommand live = null;

	public HttpJson htj_user3 = null;

	Array< String > m_messages = new Array<String>();

	public HttpAcornCommand( String httpaddr )
	{
		live = this;
		htj_user3 = new HttpJson( httpaddr );
		htj_user3.setListener( this );
	}

	public synchronized void addOnMessage( String json )
	{		
		m_messages.add( json );
	}
	
	/**
	 * Forwards to the synchronized addOnMessage, so the queue only changes under this instance's
	 * lock.
	 */
	public void onMessage( String json )
	{
		addOnMessage( json );
	}
	
	public synchronized String getOnMessage()
	{
		String s = null;
		if ( m_messages.size > 0 )
		{
			s = m_messages.get( 0);
			m_messages.removeIndex( 0 );
			System.out.println("HttpAcornCommand receive : " + s );
		}
		return s;
	}

	public void send_gettime()
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			jobj.put( "cmd", "time" );
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}

	public void send_getversion()
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			// The version is requested as a load of the fixed id "#VERSION#".
			jobj.put( "cmd", "load" );
			jobj.put( "id", "#VERSION#" );
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}

	public void send_err( String nickname, String cat )
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			jobj.put( "cmd", "err" );
			jobj.put( "id", nickname );
			jobj.put( "cat", cat );
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}
	
	public void send_in( String nickname )
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			jobj.put( "cmd", "in" );
			jobj.put( "id", "user." + nickname );
			// aid and hid are read from BaseApp.live, which must already be set when this is
			// called.
			jobj.put( "aid", BaseApp.live.getUniqueID() );
			jobj.put( "hid", BaseApp.live.getSignatures() );
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}

	public void send_viewkey( String nickname, String emailkey )
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			jobj.put( "cmd", "viewkey" );
			jobj.put( "id", "user." + nickname );
			jobj.put( "key",emailkey );
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}
	
	public void send_todo( String nickname )
	{
		try 
		{
			JSONObject jobj = new JSONObject();
			jobj.put( "cmd", "todo" );
			jobj.put( "id", nickname ); 			
			htj_user3.send( jobj.toString() );
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
	}
}
