/*
 * Result holding an id and a string-keyed map of Mood entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.Mood;

import java.util.Map;

public class MoodResult extends Result{
	public String id;
	public Map<String,Mood> moods;

}
