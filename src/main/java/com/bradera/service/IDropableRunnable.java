/*
 * Contract for queued runnables that take an injected REST API, report their age and count
 * reschedules.
 */
package com.bradera.service;

public interface IDropableRunnable extends Runnable {

	public void setRestAPI(CatfishRESTAPI restApi);

	public void dropRunnable();

	public long getAge();

	public int getScheduleNum();

	public void incraseScheduleNum();
}
