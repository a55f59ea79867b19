/*
 * Gives shared access to one BeanShell Interpreter, held by a single instance that is created when
 * the class loads; getBeanShell creates a new interpreter only if the field is null.
 */
package com.mellario.appstore.welcomeui.beanshellpoint;

import bsh.Interpreter;

public class ShellExecutor {
	
	private static ShellExecutor Instance = new ShellExecutor();
	private Interpreter beanShell = new Interpreter();
	public static ShellExecutor getInstance(){
		if (ShellExecutor.Instance == null) {
			ShellExecutor.Instance = new ShellExecutor();
		}
		return ShellExecutor.Instance;
	}
	public Interpreter getBeanShell() {
		if (this.beanShell == null) {
			this.beanShell = new Interpreter();
		}
		return beanShell;
	}

}
