package com.pelnolin.instasquaremaker.async;

/**
 * A unit of work for ResultWorker. A task offered while another is still pending replaces it.
 */
public abstract class Task<T> {

	//posted to the worker's handler before compute()
	public abstract void onStart();
	//runs on a background thread
	public abstract T compute();
	//posted to the worker's handler with the result of compute()
	public abstract void onResult(T result);
	
	//by default, no stop after task completion, 
	//overriding this function can change it 
	public boolean shouldStop()
	{
		return false;
	}

}
