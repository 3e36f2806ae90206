package com.calderio.wear.wearcommunication;

import com.calderio.wear.GsonSerializer.GsonSerializer;
import com.google.gson.JsonParseException;

/**
 * A typed message. It travels as the path of a wearable message, serialized as a JSON object.
 */
public class Message {
	public String type;
	public String content;

	public Message( String type, String content ) {
		this.type = type;
		this.content = content;
	}

	public String serialize() {
		return GsonSerializer.serialize( this );
	}

	/**
	 * A path that is not a typed message gives type null and the whole path as content.
	 */
	public static Message deserialize( String message ) {
		try {
			Message deserializedMessage = GsonSerializer.deserialize( message, Message.class );
			// A JSON object without a type field, such as a bare settings object, still parses but
			// is taken as a plain path.
			if( deserializedMessage != null && deserializedMessage.type != null ) {
				return deserializedMessage;
			}
		} catch( JsonParseException e ) {
			// not JSON: a plain path
		}
		// The content is the path unchanged, so plain commands keep working beside typed messages.
		return new Message( null, message );
	}
}
