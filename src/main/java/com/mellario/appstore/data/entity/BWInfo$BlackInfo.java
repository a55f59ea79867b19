package com.mellario.appstore.data.entity;

public class BWInfo$BlackInfo {
    public String word;
    public int type;
    public int weight;
    
    @Override
    public String toString() {
    	
    	// Produces word:type:weight, such as "abc:1:5"; a null word prints as "null".
    	StringBuilder sb = new StringBuilder();
    	sb.append(word).append(':').append(type).append(':').append(weight);
    	return sb.toString();
    }
}
