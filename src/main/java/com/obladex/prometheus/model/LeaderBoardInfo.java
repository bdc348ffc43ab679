/*
 * Holds leaderboard entries for today and yesterday as two lists mapped from the JSON keys "today"
 * and "yesterday". Both factories return an instance with two empty lists, so callers can read
 * either list without a null check. A Gson-built instance keeps null for a key missing from the
 * JSON.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


public class LeaderBoardInfo {

	@Expose
	@SerializedName("yesterday")
	public ArrayList<LeaderboardItem> yesterdayUsers;

	@Expose
	@SerializedName("today")
	public ArrayList<LeaderboardItem> todayUsers;


	public static LeaderBoardInfo defaultStats() {
		LeaderBoardInfo info = new LeaderBoardInfo();
		info.setTodayUsers(new ArrayList<LeaderboardItem>());
		info.setYesterdayUsers(new ArrayList<LeaderboardItem>());
		return info;
	}

	public static LeaderBoardInfo newInstance() {
		LeaderBoardInfo info = new LeaderBoardInfo();
		info.setTodayUsers(new ArrayList<LeaderboardItem>());
		info.setYesterdayUsers(new ArrayList<LeaderboardItem>());
		return info;
	}

	public ArrayList<LeaderboardItem> getTodayUsers() {
		return todayUsers;
	}

	/**
	 * Returns the same ArrayList as the field, typed as List.
	 */
	public List<LeaderboardItem> getYesterdayUsers() {
		return yesterdayUsers;
	}

	public void setTodayUsers(ArrayList<LeaderboardItem> todayUsers) {
		this.todayUsers = todayUsers;
	}

	public void setYesterdayUsers(ArrayList<LeaderboardItem> yesterdayUsers) {
		this.yesterdayUsers = yesterdayUsers;
	}
}
