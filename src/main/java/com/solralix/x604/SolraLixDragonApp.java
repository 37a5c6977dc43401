/*
 * Holds the session for the whole process in static fields, which tasks read when they build URLs;
 * they are reset each time the Application is created.
 */
package com.solralix.x604;

import android.app.Application;

import com.solralix.x604.entity.User;

public class SolraLixDragonApp extends Application {
	public static SolraLixDragonApp app;
	public static User user;
	public static String token;
	public static int fansNum;

	@Override
	public void onCreate() {
		super.onCreate();
		app=this;
		user=new User();
		// Resetting here matters because static fields can outlive one Application instance in the
		// same process, and the tests expect each run to start logged out with a fresh User.
		token=null;
		fansNum=0;
	}
}
