/*
 * Keeps every created, not yet destroyed AbsActivity in creation order with the newest last, plus
 * the current page, the interim page and a launching flag. All access to the stack is synchronized
 * on the class. startLaunch and finishLaunch bracket start-up, so cancelLaunch closes every page
 * only while a launch is still running. clear() resets all of this state together.
 */
package com.mellario.appstore.common;

import android.app.Activity;

import com.mellario.appstore.activity.AbsActivity;
import com.mellario.appstore.activity.InterimActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建未销毁的Activity栈, 以及启动过程的状态
 */
public final class ActivityStack {

	/** 当前显示的页面 */
	public static Activity current = null;

	/** 当前的过渡页 */
	public static InterimActivity interim = null;

	/**
	 * The end of the list is treated as the most recent entry by getLastActivity and findActivity.
	 */
	private static final List<AbsActivity> stack = new ArrayList<AbsActivity>();

	/** Logo页正在启动应用 */
	private static boolean launching = false;

	private ActivityStack() {
	}

	public static synchronized void pushActivity(AbsActivity activity) {
		stack.add(activity);
	}

	public static synchronized void removeActivity(AbsActivity activity) {
		stack.remove(activity);
	}

	public static synchronized int size() {
		return stack.size();
	}

	/** 栈顶(最后创建)的Activity, 栈空时为 null */
	public static synchronized AbsActivity getLastActivity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/**
	 * 按类名查找栈中最近的Activity
	 */
	public static synchronized AbsActivity findActivity(String className) {
		// Searches from the newest entry down, so with two instances of one class the later one
		// wins; the class name must match exactly, and subclasses do not count.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).getClass().getName().equals(className)) {
				return stack.get(i);
			}
		}
		return null;
	}

	public static synchronized void finishAll() {
		// A copy is iterated so the loop is unaffected if the stack changes during finish().
		for (AbsActivity activity : new ArrayList<AbsActivity>(stack)) {
			activity.finish();
		}
		// The stack and all flags are cleared at once, rather than waiting for each activity to
		// remove itself.
		clear();
	}

	public static synchronized void clear() {
		stack.clear();
		current = null;
		interim = null;
		launching = false;
	}

	public static synchronized void startLaunch() {
		launching = true;
	}

	public static synchronized void finishLaunch() {
		launching = false;
	}

	/** 放弃启动: 关闭已打开的页面 */
	public static synchronized void cancelLaunch() {
		if (launching) {
			finishAll();
		}
	}

	/** 去掉已在结束中的Activity, size() 只计在用的 */
	public static synchronized void prepare() {
		// The copy avoids removing from the list that is being iterated.
		for (AbsActivity activity : new ArrayList<AbsActivity>(stack)) {
			if (activity.isFinishing()) {
				stack.remove(activity);
			}
		}
	}

	/** 不经Logo页进入(如桌面快捷方式)时, 没有进行中的启动 */
	public static synchronized void refresh() {
		if (stack.isEmpty()) {
			launching = false;
		}
	}
}
