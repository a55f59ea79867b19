/*
 * Holds one suggestion lookup: the typed keyword, its candidate words, and a completion flag, all
 * set by the constructor.
 */
package com.mellario.appstore.activity.search;

import java.util.List;

/**
 * 联想词 model
 */
public class AssociateWord {
	public String keyword = null;
	public List<String> candidates = null;
	public boolean complete = false; 
	
	public AssociateWord(String keyword, List<String> candidates, boolean complete) {
		this.keyword = keyword;
		this.candidates = candidates;
		this.complete = complete;
	}
}
