/*
 * Callback through which a connection hands over each received JSON text.
 */
package com.prinolor.base.utl;

public interface HttpJsonListener
{	
	public void onMessage( String json );
}
