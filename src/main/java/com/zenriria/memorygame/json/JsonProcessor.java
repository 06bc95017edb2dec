package com.zenriria.memorygame.json;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the level config from the assets and the high score list stored in the preferences.
 */
public class JsonProcessor {
	private static final String TAG = "JsonProcessor";
	/** The level config, in the assets. */
	public static final String CONFIG_FILE = "config.json";

	/** Returns null when the config can't be read. */
	public static ConfigData readConfig(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				return new ObjectMapper().readValue(in, ConfigData.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Can't read " + CONFIG_FILE, e);
			return null;
		}
	}

	/** Returns null when the stored value is not a high score list. */
	public static ArrayList<HighScore> readHighScores(String json) {
		try {
			return new ObjectMapper().readValue(json, new TypeReference<ArrayList<HighScore>>() {});
		} catch (IOException e) {
			Log.e(TAG, "Can't read high scores " + json, e);
			return null;
		}
	}
}
