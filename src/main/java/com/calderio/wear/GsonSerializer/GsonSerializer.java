/*
 * Static helpers that turn objects into JSON text and back, building a default Gson instance on
 * every call, with a typed variant for string lists that UserSettings uses for its black-list.
 */
package com.calderio.wear.GsonSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonSerializer {

    public static <T> T deserialize(String data , Class<T> anyClass) {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.fromJson(data , anyClass);
    }

    public static String serialize(Object object ) {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.toJson(object);
    }

    public static ArrayList<String> deserializeStringCollection(String data) {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        // A TypeToken subclass keeps the ArrayList<String> generic type, which a plain class
        // literal would lose, so Gson yields String elements.
        Type collectionType = new TypeToken<ArrayList<String>>(){}.getType();
        return gson.fromJson(data, collectionType);
    }
}
