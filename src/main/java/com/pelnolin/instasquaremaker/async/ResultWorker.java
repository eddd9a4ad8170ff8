/*
 * Runs tasks one at a time on its own thread and keeps at most one task waiting: each offer
 * replaces any task not yet taken, so only the newest waiting request gets computed. The worker
 * blocks in take until the slot holds a task. It then posts the task's onStart to the handler,
 * runs compute on this thread, and posts onResult with that value. The loop ends when a task's
 * shouldStop returns true or when an exception, including interruption, is caught and logged.
 * After that, run drops the handler and the pending slot.
 */
package com.pelnolin.instasquaremaker.async;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ResultWorker<T> extends Thread {

	private Handler handler;
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition resultReady = lock.newCondition();
	/**
	 * Single-slot mailbox shared by offer (any thread) and take (worker thread); null means
	 * nothing is waiting.
	 */
	AtomicReference<Task<T>> pending = new AtomicReference<Task<T>>();
	
	public ResultWorker(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		processTasks();
		handler = null;
		pending = null;
	}
	
	private void signalWaiters() {
		final ReentrantLock lock = ResultWorker.this.lock;
		lock.lock();
		try {
			resultReady.signal();
		} finally {
			lock.unlock();
		}
	}
	
	public void offer(Task<T> t)
	{
		// Swapping instead of queuing discards an older untaken task. Only a change from empty to
		// filled signals, because a take that finds the slot already filled never waits.
		Task<T> oldValue = pending.getAndSet(t);
		if (oldValue == null)
			signalWaiters();
	}
	
	public Task<T> take() throws InterruptedException
	{
		final ReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			// The loop rechecks the slot after every wakeup, so a spurious wakeup cannot return
			// null. getAndSet(null) empties the slot so one task is never taken twice.
			while (pending.get() == null)
				resultReady.await();
			return pending.getAndSet(null);
		} finally {
			lock.unlock();
		}		
	}
	
	public void processTasks()
	{
		try {
			Task<T> task;
			while ((task = take()) != null) {
				
				final Task<T> current = task;
				handler.post(new Runnable() {
					@Override
					public void run() {
						/*
						 * this is executed on the handler's thread
						 */
						current.onStart();
					}
				});
				
				//run computation on background thread
				final T result = task.compute();
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						/*
						 * this is executed on the handler's thread
						 */
						current.onResult(result);
					}
				});
				
				// shouldStop is read after onResult has been posted, so a stopping task's result
				// is still delivered.
				if (task.shouldStop())
					break;
			}
		} catch (Exception e) {
			Log.e("error", "", e);
		}
	}

}
