/*
 * Finds the first occurrence of a byte pattern in a byte array with Knuth-Morris-Pratt matching,
 * returning its start index or -1.
 */
package com.zendara.hk.erpdemo.framework.utils;

public class KMPMatch {
	
	public static int indexOf(byte[]data,byte[] pattern){
		if(data.length==0) return -1;
		int[]failure=computeFailure(pattern);
		int j=0;
		for(int i=0;i<data.length;i++){
			while(j>0&&pattern[j]!=data[i]){
				j=failure[j-1];	
			}
			
			if(pattern[j]==data[i]){
				j++;		
			}
			
			if(j==pattern.length){
				return i-pattern.length+1;
			}
			
		}
		return -1;
	}
	//计算部分匹配表
	private static int[] computeFailure(byte[] pattern){
	// failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
	// suffix, e.g. 0,0,1,2 for ABAB.
	int[]failure=new int[pattern.length];
	int j=0;	
	for(int i=1;i<pattern.length;i++){
			
		while(j>0&&pattern[i]!=pattern[j]){
			j=failure[j-1];
		 }	
		 if(pattern[i]==pattern[j]){
			  j++;
		 }

		 failure[i]=j;		
	 }
	return failure;
	}
}
