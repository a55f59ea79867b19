/*
 * Provides one shared ShellManager, created when the class loads and returned by getInstance; it
 * keeps no state.
 */
package com.mellario.appstore.welcomeui.beanshellpoint;

public final class ShellManager {
	private static ShellManager Instance = new ShellManager();
	private ShellManager(){
		
	}
	public static ShellManager getInstance(){
		if (ShellManager.Instance == null) {
			ShellManager.Instance = new ShellManager();
		}
		return ShellManager.Instance;
	}
	

}
